/*
 * Tests HttpHelper against the server fixture and against a real local socket that never answers.
 * It also tests the API-level check in DeviceVersion by changing the SDK level the test runs at.
 */
package com.garvarex.shivsena;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Build;

import com.garvarex.shivsena.util.DeviceVersion;
import com.garvarex.shivsena.util.HttpHelper;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest extends AppTest {

    @Test
    public void getSendsTheQueryAndPostTheForm() {
        ServerFixture.answer("/politician/index.php/api/getEvent", "[]");
        List<NameValuePair> data = new ArrayList<>();
        data.add(new BasicNameValuePair("contact", "98 76"));
        // The same params go out first with method 1 and then with method 2. The fixture must see
        // GET then POST, and in both cases the value with a space must arrive unchanged.
        assertEquals("[]", new HttpHelper().sendRequest("http://portal.example/politician/index.php/api/getEvent", 1, data));
        ServerFixture.Request get = ServerFixture.last("/politician/index.php/api/getEvent");
        assertEquals("GET", get.method);
        assertEquals("98 76", get.fields.get("contact"));
        new HttpHelper().sendRequest("http://portal.example/politician/index.php/api/getEvent", 2, data);
        ServerFixture.Request post = ServerFixture.last("/politician/index.php/api/getEvent");
        assertEquals("POST", post.method);
        assertEquals("98 76", post.fields.get("contact"));
    }

    @Test
    public void aConnectTimeoutAnswersTheTimeoutText() throws Exception {
        // A listener that never accepts, with its queue full, leaves the next connect unanswered.
        InetAddress address = InetAddress.getByName("127.0.0.3");
        // The try-with-resources closes the sockets only after the assertion, so the listener's
        // queue stays full while HttpHelper connects.
        try (ServerSocket silent = new ServerSocket(0, 1, address);
             Socket first = new Socket(address, silent.getLocalPort());
             Socket second = new Socket(address, silent.getLocalPort())) {
            // The overload without params is used, as the request needs no fields.
            String answer = new HttpHelper().sendRequest("http://127.0.0.3:" + silent.getLocalPort() + "/", 1);
            assertEquals("Connection timed out. Please try again.", answer);
        }
    }

    @Test
    public void aFailedRequestAnswersTheTimeoutTextNotAnEarlierBody() {
        ServerFixture.answer("/politician/index.php/api/getEvent", "[]");
        assertEquals("[]", new HttpHelper().sendRequest("http://portal.example/politician/index.php/api/getEvent", 1));
        // After a good reply, this answer makes the next request fail. The result must be the
        // timeout text, not the "[]" of the call before.
        ServerFixture.answer("/politician/index.php/api/getEvent", -1, new byte[0]);
        assertEquals("Connection timed out. Please try again.",
                new HttpHelper().sendRequest("http://portal.example/politician/index.php/api/getEvent", 1));
    }

    @Test
    public void marshmallowIsApiLevel23OrLater() {
        // The first assert holds at the SDK level this test runs at. Setting SDK_INT to 22, one
        // below 23, must then make the check false.
        assertTrue(DeviceVersion.isMarshmallowOrLater());
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 22);
        assertFalse(DeviceVersion.isMarshmallowOrLater());
    }
}
