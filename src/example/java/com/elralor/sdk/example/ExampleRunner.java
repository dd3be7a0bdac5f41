/*
 * Runs Example.main as a JUnit test under RobolectricTestRunner, so the Android classes and
 * shadows are available. When example.args is set, it is trimmed and split on whitespace into
 * main's arguments; otherwise each of the three properties is passed with its default value.
 */
package com.elralor.sdk.example;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Runs the example inside Robolectric, the host: {@code mvn -q test -Dtest=ExampleRunner
 * -Dsurefire.failIfNoSpecifiedTests=false [-Dexample.args="picture samples deviceIds"]}. Without
 * example.args, the stand-ins' properties that are set are used, else the example's own files.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRunner {
    @Test
    public void runExample() throws Exception {
        String args = System.getProperty("example.args");
        Example.main(args != null ? args.trim().split("\\s+") : new String[] {
                System.getProperty("elralor.camera.picture", "src/example/files/picture.png"),
                System.getProperty("elralor.polar.samples", "src/example/files/samples.txt"),
                System.getProperty("elralor.polar.devices", "0A1B2C3D,DEADBEEF")});
    }
}
