package com.elralor.sdk;

import android.app.Activity;
import android.view.Window;

public final class ScreenSecurityController {
   private Activity activity;

   public final void setActivity(Activity activity) {
      this.activity = activity;
   }

   private final boolean isFlagSecureSet() {
      Window window = this.activity.getWindow();
      // 128 is WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
      return (window.getAttributes().flags & 128) != 0;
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
         boolean isSet = this.isFlagSecureSet();
         Boolean flagSecure = message.isFlagSecure();
         if (flagSecure) {
            if (!isSet) {
               refActivity.getWindow().addFlags(128);
            }
         } else if (isSet) {
            refActivity.getWindow().clearFlags(128);
         }
      }
   }
}
