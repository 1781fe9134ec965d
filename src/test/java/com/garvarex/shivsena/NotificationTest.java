/*
 * Tests GCMNotificationIntentService. A broadcast with the GCM receive action must start the
 * service. Handling a push must post notification 1, with the app name as title and the push's
 * "title" extra as text. The "custom" key inside the JSON "u" extra picks the screen the
 * notification opens, and a "u" that is not JSON posts nothing.
 */
package com.garvarex.shivsena;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.garvarex.shivsena.notification.GCMNotificationIntentService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {

    /**
     * This class does not extend AppTest, so no server fixture is started; none of these tests
     * makes a request.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    private static Intent push(String u) {
        return new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("title", "Rally today").putExtra("u", u);
    }

    /** The screen that the notification posted for custom opens. */
    private String opens(String custom) {
        // Each call posts under id 1 again, replacing the previous notification, so
        // getNotification(1) always reads the latest.
        Robolectric.buildIntentService(GCMNotificationIntentService.class, push("{\"custom\":\"" + custom + "\"}")).handleIntent();
        Notification notification = shadowOf(notifications).getNotification(1);
        // The short class name is relative to the app package, hence the leading dot in the
        // expected values.
        return shadowOf(notification.contentIntent).getSavedIntent().getComponent().getShortClassName();
    }

    @Test
    public void aPushStartsTheServiceWhichPostsTheNotification() {
        // The broadcast is limited to the app's package, and idling the looper delivers it so the
        // receiver can start the service.
        app.sendOrderedBroadcast(push("{\"custom\":\"public\"}").setPackage(app.getPackageName()), null);
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(GCMNotificationIntentService.class.getName(), started.getComponent().getClassName());

        // Robolectric records a started service but does not run it, so the test handles the
        // recorded intent itself.
        Robolectric.buildIntentService(GCMNotificationIntentService.class, started).handleIntent();
        Notification notification = shadowOf(notifications).getNotification(1);
        assertEquals("Janpaksh", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Rally today", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(1, shadowOf(notifications).size());
    }

    @Test
    public void customPicksTheScreenAndAPushThatIsNotJsonPostsNothing() {
        assertEquals(".ui.PersonalWall", opens("private"));
        assertEquals(".ui.WallActivity", opens("public"));
        assertEquals(".ui.Schedule", opens("schedule"));
        assertEquals(".ui.LiveStreaming", opens("live"));
        // An unlisted value such as "news" opens Dashboard.
        assertEquals(".ui.Dashboard", opens("news"));
        // With no "u" extra at all, a notification is still posted, and it opens Dashboard.
        Robolectric.buildIntentService(GCMNotificationIntentService.class, new Intent().putExtra("title", "Rally today")).handleIntent();
        assertEquals(".ui.Dashboard", shadowOf(shadowOf(notifications).getNotification(1).contentIntent).getSavedIntent().getComponent().getShortClassName());
        // Clearing first makes the zero count below depend only on the push that is not JSON.
        notifications.cancelAll();
        Robolectric.buildIntentService(GCMNotificationIntentService.class, push("not json")).handleIntent();
        assertEquals(0, shadowOf(notifications).size());
    }
}
