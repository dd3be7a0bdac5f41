/*
 * Stand-in for the camera device's capture session under Robolectric, whose own shadow configures
 * a session but never delivers a frame: while a repeating request is set, a thread posts one buffer
 * to each of the request's ImageReader targets at the request's frame rate. The images' content
 * comes from SurfaceImageStandIn.
 */
package com.elralor.sdk.standin;

import android.app.Application;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureRequest;
import android.os.Handler;
import android.util.Range;
import android.view.Surface;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCameraCaptureSessionImpl;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

@Implements(className = "android.hardware.camera2.impl.CameraCaptureSessionImpl", isInAndroidSdk = false)
public class CameraCaptureSessionStandIn extends ShadowCameraCaptureSessionImpl {
    @RealObject
    private CameraCaptureSession session;
    private Thread frameThread;

    @Implementation
    protected int setRepeatingRequest(CaptureRequest request, CameraCaptureSession.CaptureCallback callback, Handler handler) {
        startFrames(request);
        // Always returns 1 and never calls the callback, unlike Android's session, which returns a
        // new sequence id for each request and reports every capture to the callback.
        return 1;
    }

    @Implementation
    protected int setSingleRepeatingRequest(CaptureRequest request, Executor executor, CameraCaptureSession.CaptureCallback callback) {
        startFrames(request);
        return 1;
    }

    @Implementation
    protected void stopRepeating() {
        stopFrames();
    }

    @Implementation
    protected void abortCaptures() {
        stopFrames();
    }

    @Implementation
    @Override
    protected void close() {
        stopFrames();
        super.close();
    }

    /**
     * Frames stop with the request, the session, a closed camera or the end of the test (a new
     * application).
     */
    private synchronized void startFrames(CaptureRequest request) {
        stopFrames();
        Range<Integer> fpsRange = request.get(CaptureRequest.CONTROL_AE_TARGET_FPS_RANGE);
        long periodNanos = 1_000_000_000L / (fpsRange != null ? fpsRange.getUpper() : 30);
        List<Surface> targets = new ArrayList<>(request.getTargets());
        AtomicBoolean deviceClosing = ReflectionHelpers.getField(ReflectionHelpers.getField(session, "mDeviceImpl"), "mClosing");
        Application application = RuntimeEnvironment.getApplication();
        Thread thread = new Thread(() -> {
            long next = System.nanoTime();
            while (frameThread == Thread.currentThread() && !deviceClosing.get()
                    && RuntimeEnvironment.getApplication() == application) {
                next += periodNanos;
                long wait = next - System.nanoTime();
                if (wait > 0) {
                    try {
                        Thread.sleep(wait / 1_000_000L, (int) (wait % 1_000_000L));
                    } catch (InterruptedException e) {
                        return;
                    }
                }
                for (Surface target : targets) {
                    target.unlockCanvasAndPost(target.lockCanvas(null));
                }
            }
        }, "camera-standin-frames");
        thread.setDaemon(true);
        frameThread = thread;
        thread.start();
    }

    private synchronized void stopFrames() {
        if (frameThread != null) {
            frameThread.interrupt();
            frameThread = null;
        }
    }
}
