package com.elralor.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.elralor.sdk.api.session.user_info.SmokingStatus;

import java.util.Arrays;
import java.util.List;

import kotlinx.serialization.json.Json;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
@SuppressWarnings("unchecked")
public class KotlinInteropTest {

    @Test
    public void durationsAndUnsignedShortsRoundTripThroughJson() {
        Duration duration = Duration.boxImpl(Duration.Companion.parse("PT1M30S"));
        // Kotlin's raw encoding: nanoseconds shifted left by one.
        assertEquals(90_000_000_000L << 1, duration.unboxImpl());
        String json = Json.Default.encodeToString(DurationSerializer.INSTANCE, duration);
        assertEquals("\"PT1M30S\"", json);
        assertEquals(duration, Json.Default.decodeFromString(DurationSerializer.INSTANCE, json));

        UShort max = UShort.boxImpl(UShort.constructorImpl((short) 65535));
        json = Json.Default.encodeToString(UShortSerializer.INSTANCE, max);
        assertEquals("65535", json);
        assertEquals(max, Json.Default.decodeFromString(UShortSerializer.INSTANCE, json));
    }

    @Test
    public void smokingStatusEntriesAreTheConstantsInOrder() {
        List<SmokingStatus> entries = SmokingStatus.getEntries();
        assertEquals(Arrays.asList(SmokingStatus.UNSPECIFIED, SmokingStatus.SMOKER, SmokingStatus.NON_SMOKER),
                entries);
        assertThrows(UnsupportedOperationException.class, () -> entries.remove(0));
    }
}
