/*
 * An abstract contract with three ways to build a Typeface: from the font results of a provider,
 * from an XML font-family entry, and from a single font file in resources; each way takes the
 * requested style.
 */
package com.elralor.sdk;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.CancellationSignal;

import androidx.core.content.res.FontResourcesParserCompat;
import androidx.core.provider.FontsContractCompat;

/**
 * What TypefaceCompat asks of the typeface implementation chosen for the running SDK level.
 */
abstract class TypefaceCompatBaseImpl {

    abstract Typeface createFromFontInfo(Context context, CancellationSignal cancellationSignal,
            FontsContractCompat.FontInfo[] fonts, int style);

    abstract Typeface createFromFontFamilyFilesResourceEntry(Context context,
            FontResourcesParserCompat.FontFamilyFilesResourceEntry entry, Resources resources, int style);

    /**
     * id and path identify the font resource that is being loaded.
     */
    abstract Typeface createFromResourcesFontFile(Context context, Resources resources, int id, String path,
            int style);
}
