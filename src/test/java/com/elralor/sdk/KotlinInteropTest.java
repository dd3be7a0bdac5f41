/*
 * Checks how Kotlin types look from Java. Durations and unsigned shorts must survive a JSON round
 * trip through their serializers, and SmokingStatus.getEntries must list the constants in
 * declaration order.
 */
package com.elralor.sdk;

import static org.junit.Assert.assertEquals;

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
        String json = Json.Default.encodeToString(DurationSerializer.INSTANCE, duration);
        assertEquals("\"PT1M30S\"", json);
        // Compares the values taken out with unboxImpl, not the boxed objects.
        assertEquals(duration.unboxImpl(), ((Duration) Json.Default.decodeFromString(DurationSerializer.INSTANCE, json)).unboxImpl());

        // As a Java short, (short) 65535 is -1; the JSON must still read 65535, so the serializer
        // writes the unsigned value.
        UShort max = UShort.boxImpl(UShort.constructorImpl((short) 65535));
        json = Json.Default.encodeToString(UShortSerializer.INSTANCE, max);
        assertEquals("65535", json);
        assertEquals(max.unboxImpl(), ((UShort) Json.Default.decodeFromString(UShortSerializer.INSTANCE, json)).unboxImpl());
    }

    @Test
    public void smokingStatusEntriesAreTheConstantsInOrder() {
        List<SmokingStatus> entries = SmokingStatus.getEntries();
        // Pins the declaration order, so inserting or moving a constant fails this test.
        assertEquals(Arrays.asList(SmokingStatus.UNSPECIFIED, SmokingStatus.SMOKER, SmokingStatus.NON_SMOKER),
                entries);
    }
}
