/*
 * Robolectric tests of the Register screen, with ServerFixture as the server. A valid name and
 * ten-digit number are sent by POST with the current latitude and push identifiers, and the JSON
 * reply is saved into UserPrefs before the dashboard opens. Bad input sends nothing, while a
 * failed reply or a missing network only warns. Location is read again after an OK activity
 * result, and the push receivers stay registered only while the screen is resumed.
 */
package com.garvarex.shivsena;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.widget.EditText;

import com.garvarex.shivsena.ui.Dashboard;
import com.garvarex.shivsena.ui.Register;
import com.garvarex.shivsena.util.UserPrefs;
import com.pushwoosh.BasePushMessageReceiver;
import com.pushwoosh.BaseRegistrationReceiver;
import com.pushwoosh.PushManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest extends AppTest {

    static final String REGISTRATION = "/politician/index.php/register/userRegistration";

    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Fills both fields and taps the button, so every call is one full submit attempt.
     */
    private static void type(Activity activity, String name, String number) {
        ((EditText) activity.findViewById(R.id.register_name)).setText(name);
        ((EditText) activity.findViewById(R.id.register_number)).setText(number);
        activity.findViewById(R.id.register_button).performClick();
    }

    /**
     * Turns both location providers on or off together and then feeds a network fix at the given
     * latitude; the tests check only the latitude.
     */
    private static void setLocation(boolean enabled, double latitude) {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, enabled);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, enabled);
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(72.8);
        shadowOf(manager).simulateLocation(location);
    }

    @Test
    public void registrationSendsTheFormAndStoresTheReply() {
        setLocation(true, 19.07);
        ServerFixture.answer(REGISTRATION, "{\"id\":\"5\",\"name\":\"Asha\",\"phoneno\":\"9876543210\","
                + "\"mac_address\":\"02:00\",\"deviceId\":\"hw\",\"city\":\"Mumbai\"}");
        Register register = Robolectric.setupActivity(Register.class);
        type(register, "Asha", "9876543210");
        // The request runs off the main thread, so the test waits until the screen finishes after
        // handling the reply.
        waitUntil(() -> register.isFinishing());

        ServerFixture.Request sent = ServerFixture.last(REGISTRATION);
        assertEquals("POST", sent.method);
        assertEquals("Asha", sent.fields.get("name"));
        assertEquals("9876543210", sent.fields.get("contact"));
        // shakha goes out as 1 here.
        assertEquals("1", sent.fields.get("shakha"));
        // The latitude comes from the simulated fix, sent as its decimal text.
        assertEquals("19.07", sent.fields.get("lat"));
        assertEquals(PushManager.getPushToken(app), sent.fields.get("gcmId"));
        assertEquals(PushManager.getPushwooshHWID(app), sent.fields.get("deviceId"));
        UserPrefs prefs = new UserPrefs(app);
        assertEquals("5", prefs.getUserId());
        assertEquals("Asha", prefs.getUserName());
        assertEquals("9876543210", prefs.getContactNumber());
        assertEquals("Mumbai", prefs.getLocation());
        // A stored isReg of ok is what makes the splash open the dashboard instead of this screen,
        // as StartTest checks.
        assertEquals("ok", prefs.getIsReg());
        assertEquals(Dashboard.class.getName(), nextStarted(register));
    }

    @Test
    public void mistakesAndFailuresSendNothingOrWarn() {
        Register register = Robolectric.setupActivity(Register.class);
        // An empty name, a five-digit number and an eleven-digit number each stop before any
        // request, so only ten digits pass; the fixture's empty request list proves none was sent.
        type(register, "", "9876543210");
        assertEquals("Fill name", ((EditText) register.findViewById(R.id.register_name)).getError());
        type(register, "Asha", "98765");
        assertEquals("Fill Correct Number", ((EditText) register.findViewById(R.id.register_number)).getError());
        type(register, "Asha", "98765432101");
        assertEquals(0, ServerFixture.requests.size());

        // No answer is registered, so the fixture replies 404; the app only shows its toast and
        // leaves the registration flag unset.
        type(register, "Asha", "9876543210");
        waitForToast("Something went wrong \n Please try again");
        assertNull(new UserPrefs(app).getIsReg());

        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Offline, the app warns with a toast and sends nothing, so the count stays at the one
        // earlier request.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        type(register, "Asha", "9876543210");
        assertEquals("No internet", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ServerFixture.requests.size());
    }

    @Test
    public void locationTurnedOnAfterTheSettingsRequestIsReadAgain() {
        // Location starts off, so the screen cannot read a position while it is created.
        setLocation(false, 0);
        ServerFixture.answer(REGISTRATION, "{}");
        Register register = Robolectric.setupActivity(Register.class);
        setLocation(true, 18.52);
        // Turning location on and then delivering an OK result makes the screen read the position
        // again, so the latitude sent is the later 18.52.
        shadowOf(register).callOnActivityResult(199, Activity.RESULT_OK, null);
        type(register, "Asha", "9876543210");
        // "{}" lacks the user's fields, so the app answers the reply with its toast.
        waitForToast("Something went wrong \n Please try again");
        assertEquals("18.52", ServerFixture.last(REGISTRATION).fields.get("lat"));
    }

    @Test
    public void pushTokenIsStoredAndReceiversFollowTheScreen() {
        // setup runs create, start and resume, by which point the push token must already be
        // stored.
        ActivityController<Register> controller = Robolectric.buildActivity(Register.class).setup();
        UserPrefs prefs = new UserPrefs(app);
        assertNotNull(prefs.getPushToken());
        assertEquals(PushManager.getPushToken(app), prefs.getPushToken());
        // Two distinct push receivers are registered while resumed, none after pause, and both
        // again after resume.
        assertEquals(2, pushReceivers());
        controller.pause();
        assertEquals(0, pushReceivers());
        controller.resume();
        assertEquals(2, pushReceivers());
    }

    /** The distinct push receivers registered. */
    private static int pushReceivers() {
        // A set counts each receiver object once even if it is registered more than once;
        // receivers of other kinds are ignored.
        Set<Object> receivers = new HashSet<>();
        for (ShadowApplication.Wrapper wrapper : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers())
            if (wrapper.broadcastReceiver instanceof BasePushMessageReceiver
                    || wrapper.broadcastReceiver instanceof BaseRegistrationReceiver)
                receivers.add(wrapper.broadcastReceiver);
        return receivers.size();
    }
}
