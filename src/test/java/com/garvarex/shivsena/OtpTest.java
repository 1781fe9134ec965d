/*
 * Tests the member wall sign-in screens against the server fixture. RegisterPersonalWall asks for
 * an OTP after a confirm dialog and opens ValidateOtp only when the server's status is true.
 * ValidateOtp sends the typed OTP, and on success stores the member id and flag and opens
 * PersonalWall. Its resend link repeats the OTP request, and a failed request shows the timeout
 * text while the screen stays open.
 */
package com.garvarex.shivsena;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;

import com.garvarex.shivsena.ui.RegisterPersonalWall;
import com.garvarex.shivsena.ui.ValidateOtp;
import com.garvarex.shivsena.util.UserPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OtpTest extends AppTest {

    /**
     * VALIDATE both checks membership and sends the OTP; the first and the resend both use it.
     * VALIDATE_OTP checks the typed code.
     */
    static final String VALIDATE = "/politician/index.php/register/validate";
    static final String VALIDATE_OTP = "/politician/index.php/register/validateOtp";

    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * JUnit runs the superclass's startServer first, then this. Every request in these tests then
     * carries this contact number.
     */
    @Before
    public void registered() {
        new UserPrefs(app).setContactNumber("9876543210");
    }

    /**
     * Clicks yes on the confirm dialog that each send and resend shows before it calls the server.
     */
    private static void answerYes() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void personalWallAccessAsksForAnOtpAndOpensValidationOnlyForMembers() {
        ServerFixture.answer(VALIDATE, "{\"status\":false}");
        RegisterPersonalWall screen = Robolectric.setupActivity(RegisterPersonalWall.class);
        screen.findViewById(R.id.button_send_otp).performClick();
        answerYes();
        waitForToast("Your number does not have access to Personal Wall");
        assertEquals("9876543210", ServerFixture.last(VALIDATE).fields.get("contact"));
        // The regId field is the push token stored in prefs, whatever its value in the test.
        assertEquals(new UserPrefs(app).getPushToken(), ServerFixture.last(VALIDATE).fields.get("regId"));
        assertNull(nextStarted(screen));

        ServerFixture.answer(VALIDATE, "{\"status\":true}");
        screen.findViewById(R.id.button_send_otp).performClick();
        answerYes();
        // A true status finishes this screen after it starts ValidateOtp; the test waits for the
        // finish before reading the intent.
        waitUntil(screen::isFinishing);
        assertEquals(ValidateOtp.class.getName(), nextStarted(screen));
    }

    @Test
    public void theRightOtpStoresTheMemberAndOpensThePersonalWall() {
        ServerFixture.answer(VALIDATE_OTP, "{\"status\":false}");
        ValidateOtp screen = Robolectric.setupActivity(ValidateOtp.class);
        ((EditText) screen.findViewById(R.id.edittext_otp)).setText("111111");
        screen.findViewById(R.id.button_validate_otp).performClick();
        waitForToast("Incorrect OTP");
        assertEquals("111111", ServerFixture.last(VALIDATE_OTP).fields.get("otp"));
        assertEquals("9876543210", ServerFixture.last(VALIDATE_OTP).fields.get("contact"));

        // The memberId stored here as the secret id is what PersonalWall later sends as its
        // memberId param.
        ServerFixture.answer(VALIDATE_OTP, "{\"status\":true,\"memberId\":\"7\"}");
        ((EditText) screen.findViewById(R.id.edittext_otp)).setText("123456");
        screen.findViewById(R.id.button_validate_otp).performClick();
        waitUntil(screen::isFinishing);
        assertEquals("7", new UserPrefs(app).getSecretId());
        assertEquals("yes", new UserPrefs(app).getIsRegisterPersonal());
        assertEquals("com.garvarex.shivsena.ui.PersonalWall", nextStarted(screen));
    }

    @Test
    public void resendAsksForANewOtp() {
        ServerFixture.answer(VALIDATE, "{\"status\":true}");
        ValidateOtp screen = Robolectric.setupActivity(ValidateOtp.class);
        // textView2 is the resend link. It calls VALIDATE, not VALIDATE_OTP, and then restarts
        // ValidateOtp.
        screen.findViewById(R.id.textView2).performClick();
        answerYes();
        waitUntil(screen::isFinishing);
        assertEquals("9876543210", ServerFixture.last(VALIDATE).fields.get("contact"));
        assertEquals(ValidateOtp.class.getName(), nextStarted(screen));
    }

    @Test
    public void aFailedValidationOrResendShowsTheTimeoutText() {
        ServerFixture.answer(VALIDATE_OTP, -1, new byte[0]);
        ValidateOtp screen = Robolectric.setupActivity(ValidateOtp.class);
        ((EditText) screen.findViewById(R.id.edittext_otp)).setText("123456");
        screen.findViewById(R.id.button_validate_otp).performClick();
        waitForToast("Connection timed out. Please try again.");

        ServerFixture.answer(VALIDATE, -1, new byte[0]);
        screen.findViewById(R.id.textView2).performClick();
        answerYes();
        // Both toasts have the same text, so the test waits for the count to reach two. Waiting on
        // the text would pass at once on the first toast.
        waitUntil(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("Connection timed out. Please try again.", ShadowToast.getTextOfLatestToast());
        // A failed resend must leave the screen open, unlike a successful one.
        assertFalse(screen.isFinishing());
    }
}
