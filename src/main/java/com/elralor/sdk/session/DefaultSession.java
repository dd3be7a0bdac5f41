/*
 * Exposes the public Session contract for a camera-based session. State, start, stop and terminate
 * are passed straight to the superclass. Each processed frame becomes ImageData holding the frame
 * image, the core result's region of interest mapped into image coordinates, and the core result's
 * image validity.
 */
package com.elralor.sdk.session;

import android.graphics.Rect;

import com.elralor.sdk.api.images.ImageData;
import com.elralor.sdk.api.session.Session;
import com.elralor.sdk.api.session.SessionState;
import com.elralor.sdk.ImageFrame;
import com.elralor.sdk.StartValidator;
import com.elralor.sdk.EventDispatcher;
import com.elralor.sdk.ProcessingMonitor;
import com.elralor.sdk.TorchController;
import com.elralor.sdk.processing.CoreProcessResult;
import com.elralor.sdk.SignalProcessor;
import com.elralor.sdk.SessionOptions;
import com.elralor.sdk.CameraPipeline;

class DefaultSession extends BaseSession
  implements Session
{
  DefaultSession(CameraPipeline camera, SignalProcessor vitalSignsProcessor, ProcessingMonitor monitor, EventDispatcher eventDispatcher, StartValidator startValidator, TorchController torch, SessionOptions options)
  {
    super(camera, vitalSignsProcessor, monitor, eventDispatcher, startValidator, torch, options);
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
  protected ImageData processImage(ImageFrame frame, CoreProcessResult coreResult)
  {
    // The ROI is mapped using the image width and height and the configured orientation.
    Rect rect = SessionUtils.toImageRect(coreResult.getROI(), frame.getImage().getWidth(), frame.getImage().getHeight(), config.getImageOrientation());
    return new ImageData(frame.getImage(), rect, coreResult.getImageValidity());
  }

  @Override
  public void terminate()
  {
    super.terminate();
  }
}
