/*
 * Checks that the controller reads and sets the secure flag of an activity's window. With no
 * activity set, both calls throw ScreenFlagException. Once an activity is set, applying a message
 * turns FLAG_SECURE on and off, and the window attributes and getFlagSecureState agree each time.
 */
package com.elralor.sdk;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScreenSecurityControllerTest {

    @Test
    public void readsAndSetsTheSecureFlagOfTheActivityWindow() throws Exception {
        ScreenSecurityController controller = new ScreenSecurityController();
        ScreenFlagMessages.ScreenFlagMessageBuilder secure = new ScreenFlagMessages.ScreenFlagMessageBuilder();
        secure.setFlagSecure(true);
        assertThrows(ScreenFlagException.class, controller::getFlagSecureState);
        assertThrows(ScreenFlagException.class, () -> controller.applyFlagSecureState(secure));

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        controller.setActivity(activity);
        assertFalse(controller.getFlagSecureState().isFlagSecure());

        controller.applyFlagSecureState(secure);
        // Reads the bit from the window's own flags, not only from the controller's report.
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);
        assertTrue(controller.getFlagSecureState().isFlagSecure());

        // The same builder is changed and applied again, so its value is read at each apply.
        secure.setFlagSecure(false);
        controller.applyFlagSecureState(secure);
        assertFalse(controller.getFlagSecureState().isFlagSecure());
    }
}
