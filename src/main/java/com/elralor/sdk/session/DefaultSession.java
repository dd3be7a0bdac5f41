package com.elralor.sdk.session;

import android.graphics.Rect;

import com.elralor.sdk.api.images.ImageData;
import com.elralor.sdk.api.session.Session;
import com.elralor.sdk.api.session.SessionState;
import com.elralor.sdk.CameraFrame;
import com.elralor.sdk.StartValidator;
import com.elralor.sdk.EventDispatcher;
import com.elralor.sdk.SessionMonitor;
import com.elralor.sdk.CameraSessionConfig;
import com.elralor.sdk.processing.CoreProcessResult;
import com.elralor.sdk.SignalProcessor;
import com.elralor.sdk.ProcessedFrameNotifier;
import com.elralor.sdk.CameraSensor;
import com.elralor.sdk.SessionUtils;

/**
 * Public Session facade. It exposes the base class's protected lifecycle methods as public API.
 */
class DefaultSession extends BaseSession
  implements Session
{
  DefaultSession(CameraSensor sensor, SignalProcessor vitalSignsProcessor, SessionMonitor monitor, EventDispatcher resultsDispatcher, StartValidator executionGuard, CameraSessionConfig configuration, ProcessedFrameNotifier processedFrameNotifier)
  {
    super(sensor, vitalSignsProcessor, monitor, resultsDispatcher, executionGuard, configuration, processedFrameNotifier);
  }

  @Override
  public SessionState getState() {
    return super.getState();
  }

  @Override
  public void start(long maxDurationSec)
  {
    super.start(maxDurationSec);
  }

  @Override
  public void stop() {
    super.stop();
  }

  @Override
  protected ImageData processImage(CameraFrame frame, CoreProcessResult coreResult)
  {
    Rect rect = SessionUtils.toImageRect(coreResult.getROI(), frame.getImage().getWidth(), frame.getImage().getHeight(), cameraConfig.getImageOrientation());
    return new ImageData(frame.getImage(), rect, coreResult.getImageValidity());
  }

  @Override
  public void terminate()
  {
    super.terminate();
  }
}
