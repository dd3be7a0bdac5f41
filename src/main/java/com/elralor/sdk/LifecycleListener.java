/*
 * Callback contract with a start notification and a stop notification.
 */
package com.elralor.sdk;

public interface LifecycleListener {
   void onStart();

   void onStop();
}
