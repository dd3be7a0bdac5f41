// Stand-in for the BLE vendor SDK's stream settings (see SampleFileBleApi).
package com.polar.sdk.api.model;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;
import java.util.Set;

/**
 * The settings a stream is asked to run with. Each type maps to the set of its values; a setting
 * made from single values holds one value per type.
 */
public class PolarSensorSetting {
    public enum SettingType {
        SAMPLE_RATE, RESOLUTION, RANGE, CHANNELS
    }

    private final Map<SettingType, Set<Integer>> settings = new EnumMap<>(SettingType.class);

    public PolarSensorSetting(Map<SettingType, Integer> values) {
        for (Map.Entry<SettingType, Integer> entry : values.entrySet()) {
            settings.put(entry.getKey(), Collections.singleton(entry.getValue()));
        }
    }

    public Map<SettingType, Set<Integer>> getSettings() {
        return settings;
    }
}
