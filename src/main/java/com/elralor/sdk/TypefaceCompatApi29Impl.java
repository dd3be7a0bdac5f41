/*
 * Forwards all three typeface calls unchanged to one androidx.core API 29 implementation. It
 * stands apart from the legacy class: it extends the base directly and holds a delegate of its
 * own.
 */
package com.elralor.sdk;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.CancellationSignal;

import androidx.core.content.res.FontResourcesParserCompat;
import androidx.core.provider.FontsContractCompat;

/**
 * API 29 and up: hands on to androidx.core's implementation for that level.
 */
class TypefaceCompatApi29Impl extends TypefaceCompatBaseImpl {
    /**
     * Created once per instance and shared by all three methods.
     */
    private final androidx.core.graphics.TypefaceCompatApi29Impl delegate =
            new androidx.core.graphics.TypefaceCompatApi29Impl();

    @Override
    Typeface createFromFontInfo(Context context, CancellationSignal cancellationSignal,
            FontsContractCompat.FontInfo[] fonts, int style) {
        // Provider fonts go to the delegate here, not to androidx.core's TypefaceCompat as in the
        // legacy class.
        return delegate.createFromFontInfo(context, cancellationSignal, fonts, style);
    }

    @Override
    Typeface createFromFontFamilyFilesResourceEntry(Context context,
            FontResourcesParserCompat.FontFamilyFilesResourceEntry entry, Resources resources, int style) {
        return delegate.createFromFontFamilyFilesResourceEntry(context, entry, resources, style);
    }

    @Override
    Typeface createFromResourcesFontFile(Context context, Resources resources, int id, String path,
            int style) {
        return delegate.createFromResourcesFontFile(context, resources, id, path, style);
    }
}
