/*
 * Two calls, startTorch and stopTorch, to switch a torch on and off.
 */
package com.elralor.sdk;

public interface TorchController {
    void startTorch();

    void stopTorch();
}
