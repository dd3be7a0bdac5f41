/*
 * Serves resource fonts through one androidx.core API 26 delegate and provider fonts through
 * androidx.core's TypefaceCompat; TypefaceCompatApi28Impl subclasses it with a different delegate.
 */
package com.elralor.sdk;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.CancellationSignal;

import androidx.core.content.res.FontResourcesParserCompat;
import androidx.core.graphics.TypefaceCompatApi26Impl;
import androidx.core.provider.FontsContractCompat;

/**
 * Below API 28: resource fonts go to androidx.core's API 26 implementation, which uses the
 * platform's font family API where it exists and androidx.core's older path where it does not;
 * provider fonts go to androidx.core's TypefaceCompat, which picks its own per level (the API 26
 * one needs Typeface.Builder for them).
 */
class TypefaceCompatLegacyImpl extends TypefaceCompatBaseImpl {
    /**
     * Package-private so that the API 28 subclass can call it from its createFromFontInfo
     * override.
     */
    final TypefaceCompatApi26Impl delegate;

    TypefaceCompatLegacyImpl() {
        // The default delegate is androidx.core's API 26 implementation.
        this(new TypefaceCompatApi26Impl());
    }

    /**
     * Lets a subclass supply a delegate of the API 26 type, such as androidx.core's API 28
     * implementation.
     */
    TypefaceCompatLegacyImpl(TypefaceCompatApi26Impl delegate) {
        this.delegate = delegate;
    }

    @Override
    Typeface createFromFontInfo(Context context, CancellationSignal cancellationSignal,
            FontsContractCompat.FontInfo[] fonts, int style) {
        // Does not use the delegate; a subclass that wants provider fonts served by its delegate
        // must override this, as the API 28 class does.
        return androidx.core.graphics.TypefaceCompat.createFromFontInfo(context, cancellationSignal, fonts, style);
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
