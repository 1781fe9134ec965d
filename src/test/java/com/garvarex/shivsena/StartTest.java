/*
 * Checks that the splash screen opens Register when no registration flag is stored, and Dashboard
 * once UserPrefs holds isReg as ok.
 */
package com.garvarex.shivsena;

import static org.junit.Assert.assertEquals;

import android.os.Looper;

import com.garvarex.shivsena.ui.Dashboard;
import com.garvarex.shivsena.ui.Register;
import com.garvarex.shivsena.ui.Splash;
import com.garvarex.shivsena.util.UserPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTest {

    @Test
    public void splashOpensRegisterOnAFirstRunAndDashboardOnceRegistered() {
        assertEquals(Register.class.getName(), afterSplash());
        new UserPrefs(RuntimeEnvironment.getApplication()).setIsReg("ok");
        assertEquals(Dashboard.class.getName(), afterSplash());
    }

    private static String afterSplash() {
        Splash splash = Robolectric.setupActivity(Splash.class);
        // Advancing the main looper two seconds runs the work the splash posts, after which its
        // started activity can be read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return nextStarted(splash);
    }
}
