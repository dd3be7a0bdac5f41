/*
 * Creates Typefaces from font resources, font provider requests or font info. Results built from
 * resources are cached in an LRU cache keyed by package, path, cookie, id and style. The static
 * initializer picks a loader by SDK level (Q, P, or a legacy one), and that loader does the actual
 * font loading. getCachedTypeface rebuilds the same key to find earlier results.
 */
package com.elralor.sdk;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Build;
import android.os.CancellationSignal;
import android.os.Handler;
import android.util.LruCache;

import androidx.core.content.res.FontResourcesParserCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.provider.FontsContractCompat;

public class TypefaceCompat {
    private static final TypefaceCompatBaseImpl sTypefaceCompatImpl;
    private static final LruCache<String, Typeface> sTypefaceCache;

    public TypefaceCompat() {
    }

    /**
     * The context is only checked for null. The typeface comes from family and style alone.
     */
    public static Typeface createTypeface(Context context, Typeface family, int style) {
        if (context == null) {
            throw new IllegalArgumentException("Context cannot be null");
        } else {
            return Typeface.create(family, style);
        }
    }

    public static Typeface createFromFontInfo(Context context, CancellationSignal cancellationSignal, FontsContractCompat.FontInfo[] fonts, int style) {
        return sTypefaceCompatImpl.createFromFontInfo(context, cancellationSignal, fonts, style);
    }

    public static Typeface createFromResourcesFamilyXml(Context context, FontResourcesParserCompat.FamilyResourceEntry family, Resources resources, int id, String path, int cookie, int style, ResourcesCompat.FontCallback fontCallback, Handler handler, boolean isRequestFromLayoutInflator) {
        Typeface typeface;
        if (family instanceof FontResourcesParserCompat.ProviderResourceEntry) {
            FontResourcesParserCompat.ProviderResourceEntry providerEntry = (FontResourcesParserCompat.ProviderResourceEntry)family;
            // If the provider entry names a system family that exists on the device, that font is
            // returned at once. This skips both the provider request and the cache.
            Typeface systemFont = createSystemFontByName(providerEntry.getSystemFontFamilyName());
            if (systemFont != null) {
                if (fontCallback != null) {
                    fontCallback.callbackSuccessAsync(systemFont, handler);
                }

                return systemFont;
            }

            // From layout inflation, the entry's fetch strategy and timeout apply. Otherwise the
            // fetch blocks only when no callback can receive an async result, and it waits without
            // limit. For example, a call from code with a null callback blocks with an infinite
            // timeout.
            boolean isBlockingFetch = isRequestFromLayoutInflator ? providerEntry.getFetchStrategy() == FontResourcesParserCompat.FETCH_STRATEGY_BLOCKING : fontCallback == null;
            int timeout = isRequestFromLayoutInflator ? providerEntry.getTimeout() : FontResourcesParserCompat.INFINITE_TIMEOUT_VALUE;
            Handler newHandler = ResourcesCompat.FontCallback.getHandler(handler);
            // The wrapper forwards provider results to fontCallback and ignores them when
            // fontCallback is null.
            TypefaceCallbackWrapper callback = new TypefaceCallbackWrapper(fontCallback);
            typeface = FontsContractCompat.requestFont(context, providerEntry.getRequest(), style, isBlockingFetch, timeout, newHandler, callback);
        } else {
            // Any entry that is not a provider entry is cast to the files type, so a different
            // subclass would throw ClassCastException.
            typeface = sTypefaceCompatImpl.createFromFontFamilyFilesResourceEntry(context, (FontResourcesParserCompat.FontFamilyFilesResourceEntry)family, resources, style);
            if (fontCallback != null) {
                if (typeface != null) {
                    fontCallback.callbackSuccessAsync(typeface, handler);
                } else {
                    fontCallback.callbackFailAsync(FontsContractCompat.FontRequestCallback.FAIL_REASON_FONT_LOAD_ERROR, handler);
                }
            }
        }

        // Only non-null results are cached, so a failed load can be retried on a later call.
        if (typeface != null) {
            sTypefaceCache.put(createCacheKey(resources, id, path, cookie, style), typeface);
        }

        return typeface;
    }

    public static Typeface createFromResources(Context context, Resources resources, int id, String path, int cookie, int style) {

        Typeface typeface = sTypefaceCompatImpl.createFromResourcesFontFile(context, resources, id, path, style);
        if (typeface != null) {
            String key = createCacheKey(resources, id, path, cookie, style);
            sTypefaceCache.put(key, typeface);
        }

        return typeface;

    }

    private static String createCacheKey(Resources resources, int id, String path, int cookie, int style) {
        // For example, package "app", path "res/font/a.ttf", cookie 0, id 5 and style 1 give the
        // key "app-res/font/a.ttf-0-5-1". The same inputs must be used here and in
        // getCachedTypeface to get a hit.
        return resources.getResourcePackageName(id) + "-" + path + "-" + cookie + "-" + id + "-" + style;
    }

    public static Typeface getCachedTypeface(Resources resources, int id, String path, int cookie, int style) {
        String key = createCacheKey(resources, id, path, cookie, style);
        return sTypefaceCache.get(key);
    }

    /**
     * Returns null for a null or empty name. It also returns null when creating the font just
     * yields the default typeface, which is how a family missing from the device shows up.
     */
    private static Typeface createSystemFontByName(String fontName) {
        if (fontName != null && !fontName.isEmpty()) {
            Typeface systemTypeface = Typeface.create(fontName, Typeface.NORMAL);
            Typeface defaultTypeface = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);
            return systemTypeface != null && !systemTypeface.equals(defaultTypeface) ? systemTypeface : null;
        } else {
            return null;
        }
    }

    static {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            sTypefaceCompatImpl = new TypefaceCompatApi29Impl();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            sTypefaceCompatImpl = new TypefaceCompatApi28Impl();
        } else {
            sTypefaceCompatImpl = new TypefaceCompatLegacyImpl();
        }

        // The cache holds at most 16 typefaces, and the least recently used one is evicted beyond
        // that.
        sTypefaceCache = new LruCache<>(16);
    }

    /**
     * Adapts provider callbacks to a ResourcesCompat.FontCallback that may be null, calling it
     * only when it is present.
     */
    public static class TypefaceCallbackWrapper extends FontsContractCompat.FontRequestCallback {
        private ResourcesCompat.FontCallback callback;

        public TypefaceCallbackWrapper(ResourcesCompat.FontCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onTypefaceRequestFailed(int reason) {
            if (this.callback != null) {
                this.callback.onFontRetrievalFailed(reason);
            }

        }

        @Override
        public void onTypefaceRetrieved(Typeface typeface) {
            if (this.callback != null) {
                this.callback.onFontRetrieved(typeface);
            }

        }
    }
}
