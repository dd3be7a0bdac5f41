/*
 * Reuses TypefaceCompatLegacyImpl with androidx.core's API 28 implementation as its delegate, so
 * the inherited resource-font methods run on that implementation.
 */
package com.elralor.sdk;

import android.content.Context;
import android.graphics.Typeface;
import android.os.CancellationSignal;

import androidx.core.provider.FontsContractCompat;

/**
 * API 28: hands on to androidx.core's implementation for that level, which extends its API 26 one
 * and also serves provider fonts.
 */
class TypefaceCompatApi28Impl extends TypefaceCompatLegacyImpl {
    TypefaceCompatApi28Impl() {
        super(new androidx.core.graphics.TypefaceCompatApi28Impl());
    }

    @Override
    Typeface createFromFontInfo(Context context, CancellationSignal cancellationSignal,
            FontsContractCompat.FontInfo[] fonts, int style) {
        // Overrides the legacy path, so provider fonts also go to the API 28 delegate instead of
        // androidx.core's TypefaceCompat.
        return delegate.createFromFontInfo(context, cancellationSignal, fonts, style);
    }
}
