/*
 * Joins a parent path and a measurement's folder name with the platform separator, so a parent
 * "/data/rec" and name "m1" give "/data/rec/m1". Neither part is checked, and a null parent yields
 * a path starting with "null".
 */
package com.elralor.sdk.internal;

import java.io.File;

/**
 * The folder one measurement records into: a named folder under the session's recording path.
 */
public final class MeasurementFolder {
    private final String parentPath;
    private final String measurementFolderName;

    public MeasurementFolder(String parentPath, String measurementFolderName) {
        this.parentPath = parentPath;
        this.measurementFolderName = measurementFolderName;
    }

    public String getMeasurementFolderName() {
        return measurementFolderName;
    }

    public String getFullPath() {
        return parentPath + File.separator + measurementFolderName;
    }
}
