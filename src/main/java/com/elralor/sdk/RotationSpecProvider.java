/*
 * Supplies the current RotationSpec for rotating camera frames.
 */
package com.elralor.sdk;

public interface RotationSpecProvider {
    RotationSpec getRotationSpec();
}
