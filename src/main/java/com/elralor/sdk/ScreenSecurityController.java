/*
 * Reads and applies the FLAG_SECURE window flag for an Activity, which must first be supplied
 * through setActivity. getFlagSecureState reports the current flag in a message builder.
 * applyFlagSecureState adds or clears the flag so it matches an incoming message. Both methods
 * throw ScreenFlagException while no activity is set.
 */
package com.elralor.sdk;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

public final class ScreenSecurityController {
   private Activity activity;

   public final void setActivity(Activity activity) {
      this.activity = activity;
   }

   /**
    * This method expects activity to be non-null, and both public callers check that before
    * calling it.
    */
   private final boolean isFlagSecureSet() {
      Window window = this.activity.getWindow();
      // FLAG_SECURE keeps the window's content out of screenshots and non-secure displays
      return (window.getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0;
   }

   public final ScreenFlagMessages.ScreenFlagMessageBuilder getFlagSecureState() throws ScreenFlagException {
      if (this.activity == null) {
         throw new ScreenFlagException();
      } else {
         ScreenFlagMessages.ScreenFlagMessageBuilder output = new ScreenFlagMessages.ScreenFlagMessageBuilder();
         output.setFlagSecure(this.isFlagSecureSet());
         return output;
      }
   }

   public final void applyFlagSecureState(ScreenFlagMessages.ScreenFlagMessageReader message) throws ScreenFlagException {
      Activity refActivity = this.activity;
      if (refActivity == null) {
         throw new ScreenFlagException();
      } else {
         // The current state is read first so the window is changed only when the requested value
         // differs from it.
         boolean isSet = this.isFlagSecureSet();
         Boolean flagSecure = message.isFlagSecure();
         // The Boolean is auto-unboxed here, so a null value from the message throws
         // NullPointerException.
         if (flagSecure) {
            if (!isSet) {
               refActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
            }
         } else if (isSet) {
            refActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
         }
      }
   }
}
