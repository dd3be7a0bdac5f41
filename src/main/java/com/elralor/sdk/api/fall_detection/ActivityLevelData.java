/*
 * An empty type with no fields, so its instances carry no data.
 */
package com.elralor.sdk.api.fall_detection;

public class ActivityLevelData {
}
