/*
 * Exercises TypefaceCompat under Robolectric in three ways. It builds a typeface from FontInfo
 * entries pointing at a real font file. It builds from a family XML entry whose system family name
 * yields a typeface at once. It builds from a provider-only entry, which yields null and reports a
 * failure later. One callback appends either the typeface or the failure reason to told, so a
 * single list records both outcomes in order. The test idles the main looper before reading told,
 * so callbacks delivered through it have run.
 */
package com.elralor.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Looper;

import androidx.core.content.res.FontResourcesParserCompat.ProviderResourceEntry;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.provider.FontRequest;
import androidx.core.provider.FontsContractCompat;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TypefaceCompatTest {

    /**
     * Holds Typeface objects and Integer failure reasons mixed together, in delivery order.
     */
    private final List<Object> told = new ArrayList<>();

    private final ResourcesCompat.FontCallback callback = new ResourcesCompat.FontCallback() {
        @Override
        public void onFontRetrieved(Typeface typeface) {
            told.add(typeface);
        }

        @Override
        public void onFontRetrievalFailed(int reason) {
            told.add(reason);
        }
    };

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void fontInfoTypefacesAreMadeFromFontFiles() throws Exception {
        // A font that Robolectric's native runtime ships on the class path, copied to a file.
        File font = folder.newFile("clock.ttf");
        try (InputStream in = getClass().getResourceAsStream("/fonts/AndroidClock.ttf")) {
            // newFile has already created an empty file, so REPLACE_EXISTING is needed or
            // Files.copy throws FileAlreadyExistsException.
            Files.copy(in, font.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        // Collection index 0, weight 400, not italic, result code 0, pointing at the copied file
        // by a file URI.
        FontsContractCompat.FontInfo[] fonts = {new FontsContractCompat.FontInfo(Uri.fromFile(font), 0, 400, false, 0)};
        assertNotNull(TypefaceCompat.createFromFontInfo(RuntimeEnvironment.getApplication(), null, fonts, Typeface.NORMAL));
    }

    @Test
    public void familyXmlTypefacesAreMadeCachedAndReported() {
        Context context = RuntimeEnvironment.getApplication();
        Resources resources = context.getResources();
        // An existing framework resource id; it keys both the font request and the typeface cache
        // lookups below.
        int id = android.R.string.ok;
        FontRequest request = new FontRequest("com.example.fonts", "com.example", "name=Nowhere", id);

        // Naming the system family "serif" gives a typeface straight away and still reports it
        // through the callback.
        Typeface serif = TypefaceCompat.createFromResourcesFamilyXml(context,
                new ProviderResourceEntry(request, 0, -1, "serif"), resources, id, "serif.xml", 0, 0,
                callback, null, true);
        assertNotNull(serif);
        // Idling runs whatever the call posted to the main looper, so the callback has fired
        // before told is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList(serif), told);

        // Robolectric's legacy graphics makes a typeface of any file: a framework raw resource stands
        // in for a font file.
        int raw = resources.getIdentifier("fallbackring", "raw", "android");
        Typeface file = TypefaceCompat.createFromResources(context, resources, raw, "ring.ttf", 0, 0);
        assertNotNull(file);
        // The same key (resources, id, path, cookie, style) returns the very instance that was
        // just cached.
        assertSame(file, TypefaceCompat.getCachedTypeface(resources, raw, "ring.ttf", 0, 0));
        // Style is part of the cache key: nothing was created with BOLD, so the lookup misses.
        assertNull(TypefaceCompat.getCachedTypeface(resources, raw, "ring.ttf", 0, Typeface.BOLD));

        // No system family: the font is asked of a provider, and none answers for that authority.
        told.clear();
        Typeface fetched = TypefaceCompat.createFromResourcesFamilyXml(context,
                new ProviderResourceEntry(request, 0, -1), resources, id, "provider.xml", 0, 0,
                callback, null, true);
        // With no system family the call returns null at once; the outcome comes only through the
        // callback.
        assertNull(fetched);
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one callback arrived, and it carries this failure reason rather than a typeface.
        assertEquals(Collections.singletonList(FontsContractCompat.FontRequestCallback.FAIL_REASON_PROVIDER_NOT_FOUND),
                told);
    }
}
