/*
 * Registers the user with the server: it collects a name and a 10-digit number, adds location,
 * push token and device id, and posts them with Volley. On success it stores the returned user
 * fields in UserPrefs and opens Dashboard as a fresh task. onCreate takes coordinates from
 * LocationService when it can, or else requestLocation asks Play services to check location
 * settings, which may show a dialog; its result (request code 199) reaches onActivityResult, which
 * reads the location again. initPush registers the push receivers, starts PushManager and fills
 * gcmId and deviceId, which the click handler sends. Receivers are registered in onResume and
 * removed in onPause and onStop.
 */
package com.garvarex.shivsena.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.graphics.Typeface;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.garvarex.shivsena.R;
import com.garvarex.shivsena.location.LocationService;
import com.garvarex.shivsena.util.AppUtils;
import com.garvarex.shivsena.util.NetworkChecker;
import com.garvarex.shivsena.util.UserPrefs;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.LocationServices;
import com.pushwoosh.BasePushMessageReceiver;
import com.pushwoosh.BaseRegistrationReceiver;
import com.pushwoosh.PushManager;
import com.pushwoosh.fragment.PushEventListener;
import com.pushwoosh.fragment.PushFragment;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Register extends AppCompatActivity implements GoogleApiClient.ConnectionCallbacks, PushEventListener {
    String progressMessage = "registering......";
    /**
     * Null until LocationService supplies a value; the click handler replaces null or zero with a
     * fallback before sending.
     */
    private Double latitude;
    private Double longitude;
    /**
     * Built once, by requestLocation, and disconnected in onDestroy only if it exists.
     */
    private GoogleApiClient apiClient;
    private UserPrefs preferences;
    private EditText nameField;
    private EditText numberField;
    private TextView registerButton;
    /**
     * gcmId and deviceId are filled by initPush, which onCreate runs before the click listener is
     * attached.
     */
    private String gcmId;
    private String deviceId;
    Context context;
    /**
     * Rebuilt on each valid click; sendRegistration's request returns this map from getParams as
     * the POST form fields.
     */
    private Map<String, String> params;

    private void requestLocation() {
        // The null guard means one client and one settings check per activity instance.
        if (apiClient == null) {
            apiClient = new GoogleApiClient.Builder(this)
                    .addApi(LocationServices.API)
                    .addConnectionCallbacks(Register.this)
                    .addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
                        // A failure to connect is ignored; the settings check then gets no
                        // resolution and the fallback coordinates are used.
                        @Override
                        public void onConnectionFailed(ConnectionResult connectionResult) {

                        }
                    })
                    .build();

            // connect() is asynchronous; the settings check below is made on the same client
            // without waiting for onConnected.
            apiClient.connect();

            LocationRequest mLocationRequest = LocationRequest.create();
            // Low power, 30 s interval, 5 s fastest. Here these values only describe the request
            // for the settings check; no updates are requested in this class.
            mLocationRequest.setPriority(LocationRequest.PRIORITY_LOW_POWER);
            mLocationRequest.setInterval(30000L);
            mLocationRequest.setFastestInterval(5000L);
            LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                    .addLocationRequest(mLocationRequest);

            // With setAlwaysShow, the Play services dialog appears without the option to never be
            // asked again.
            builder.setAlwaysShow(true);

            LocationServices.SettingsApi.checkLocationSettings(apiClient, builder.build()).setResultCallback(new ResultCallback<LocationSettingsResult>() {
                @Override
                public void onResult(LocationSettingsResult result) {
                    final Status status = result.getStatus();
                    // Only RESOLUTION_REQUIRED is acted on; success and any other status do
                    // nothing.
                    switch (status.getStatusCode()) {
                        // The dialog's outcome returns through onActivityResult with request code
                        // 199, the value handled there.
                        case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                            // Location settings are not satisfied, but this can be fixed
                            // by showing the user a dialog.
                            try {
                                // Show the dialog and check the result in onActivityResult().
                                status.startResolutionForResult((Activity) context, 199);
                            } catch (IntentSender.SendIntentException e) {
                                // Ignore the error.
                            }
                            break;
                        default:
                            break;
                    }
                }
            });

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register2);

        context = this;

        // Kept so the success handler in sendRegistration can store the server's response.
        preferences = new UserPrefs(this);
        // An exception at any step skips all later steps, including attaching the click listener,
        // and is swallowed.
        try {
            LocationService locationService = new LocationService(context);
            // Coordinates are read now only when location is available; otherwise the settings
            // check may lead to them being read in onActivityResult.
            if (locationService.canGetLocation()) {
                //user has location on

                latitude = locationService.getLatitude();
                longitude = locationService.getLongitude();
            } else {
                requestLocation();

            }

            Typeface fieldTypeface = AppUtils.createTypeface("sourcesans_regular.ttf");
            nameField = (EditText) findViewById(R.id.register_name);
            numberField = (EditText) findViewById(R.id.register_number);

            nameField.setTypeface(fieldTypeface);
            numberField.setTypeface(fieldTypeface);

            registerButton = (TextView) findViewById(R.id.register_button);
            registerButton.setTypeface(AppUtils.createTypeface("dashboardfont.ttf"));

            // Runs before the listener is attached, so the push token and device id are read
            // before any click.
            initPush();
            findViewById(R.id.register_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NetworkChecker networkChecker = new NetworkChecker(context);


                    // Connectivity is checked before any validation, so offline taps only show a
                    // toast.
                    if (!networkChecker.isNetworkAvailable()) {
                        Toast.makeText(context, "No internet", Toast.LENGTH_LONG
                        ).show();

                    } else {
                        params = new HashMap<String, String>();

                        String name = nameField.getText().toString();
                        String number = numberField.getText().toString();

                        WifiManager manager = (WifiManager) getSystemService(WIFI_SERVICE);

                        // The Wi-Fi MAC address from the current connection info is sent as "mac".
                        String mac = manager.getConnectionInfo().getMacAddress();

                        params.put("mac", mac);
                        params.put("deviceType", "android");
                        // An empty name sets an error on the field and returns before any request
                        // is made.
                        if (name.equals("") || name == null) {
                            nameField.setError("Fill name");
                            return;
                        } else
                            params.put("name", name);

                        // The number must be exactly 10 characters: "98765" (length 5) and
                        // "98765432101" (length 11) are both rejected with an error.
                        if (number.equals("") || number == null || number.length() < 10 || number.length() > 10) {
                            numberField.setError("Fill Correct Number");
                            return;
                        } else
                            params.put("contact", number);

                        if (latitude == null || latitude == 0) {
                            latitude = 100.1;
                            params.put("lat", String.valueOf(latitude));
                        }
                        if (longitude == null || longitude == 0) {
                            longitude = 100.1;
                            params.put("lng", String.valueOf(longitude));
                        }
                        params.put("lat", String.valueOf(latitude));
                        params.put("lng", String.valueOf(longitude));
                        params.put("deviceId", deviceId);
                        params.put("gcmId", gcmId);
                        // default shakha
                        params.put("shakha", "1");

                        // Validated parameters go to the server; the field values are not cleared
                        // meanwhile.
                        sendRegistration(params);
                    }

                }
            });

        } catch (Exception e) {

        }

    }

    /**
     * Empty callbacks; the settings check does not depend on them.
     */
    @Override
    public void onConnected(Bundle bundle) {


    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    /**
     * Registered so the push library's registration broadcast has a receiver; its handler does
     * nothing.
     */
    BroadcastReceiver pushReceiver = new BaseRegistrationReceiver() {
        @Override
        public void onRegisterActionReceive(Context context, Intent intent) {
        }
    };

    private BroadcastReceiver messageReceiver = new BasePushMessageReceiver() {
        @Override
        protected void onMessageReceive(Intent intent) {

            // Reads the push payload JSON string extra and only logs it.
            final String message = intent.getExtras().getString("pw_data_json_string");
            Log.d("push message is ", message);
        }
    };

    /**
     * The message receiver accepts only broadcasts from senders that hold this package's
     * C2D_MESSAGE permission. Any exception during registration is swallowed.
     */
    public void registerPushReceivers() {
        try {
            IntentFilter intentFilter = new IntentFilter(getPackageName() + ".action.PUSH_MESSAGE_RECEIVE");
            registerReceiver(messageReceiver, intentFilter, getPackageName() + ".permission.C2D_MESSAGE", null);
            registerReceiver(pushReceiver, new IntentFilter(getPackageName() + ".com.pushwoosh.REGISTER_BROAD_CAST_ACTION"));
        } catch (Exception e) {
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Passes intents arriving at a running instance to the push library's PushFragment helper.
        PushFragment.onNewIntent(this, intent);
    }

    /**
     * PushEventListener callbacks; all five are empty.
     */
    @Override
    public void doOnRegistered(String s) {

    }

    @Override
    public void doOnRegisteredError(String s) {

    }

    @Override
    public void doOnMessageReceive(String s) {

    }

    @Override
    public void doOnUnregistered(String s) {

    }

    @Override
    public void doOnUnregisteredError(String s) {

    }


    @Override
    public void onResume() {
        super.onResume();
        // Registers again on each resume, pairing with the removal in onPause and onStop.
        registerPushReceivers();

    }

    public void initPush() {
        // Offline, the push library is not started, but the token and id below are still read and
        // stored.
        NetworkChecker networkChecker = new NetworkChecker(context);


        if (networkChecker.isNetworkAvailable()) {
            try {
                registerPushReceivers();
                PushManager pushManager = PushManager.getInstance(context);
                pushManager.onStartup(context);
                pushManager.registerForPushNotifications();
                Bundle extras = getIntent().getExtras();
                if (extras != null) {
                    String parse = extras.getString("PUSH_RECEIVE_EVENT");
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Whatever the push library holds now is stored both in these fields and in UserPrefs.
        gcmId = PushManager.getPushToken(context);
        deviceId = PushManager.getPushwooshHWID(context);
        UserPrefs prefs = new UserPrefs(context);
        prefs.setHwid(deviceId);
        prefs.setPushToken(gcmId);
    }

    public void unregisterPushReceivers() {
        try {
            // onPause and onStop both call this, so the second call removes receivers already
            // removed; the thrown exceptions are swallowed.
            unregisterReceiver(messageReceiver);
        } catch (Exception e) {
        }

        try {
            unregisterReceiver(pushReceiver);
        } catch (Exception e) {
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        unregisterPushReceivers();
    }

    @Override
    public void onStop() {
        super.onStop();
        unregisterPushReceivers();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The client exists only if requestLocation ran.
        if (apiClient != null)
            apiClient.disconnect();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Check which request we're responding to
        switch (requestCode) {
            // Make sure the request was successful
            case 199:
                // RESULT_OK reads the location again; any other result leaves the coordinates as
                // they were, and the click handler's fallback applies.
                switch (resultCode) {
                    case Activity.RESULT_OK: {

                        LocationService locationService = new LocationService(context);
                        if (locationService.canGetLocation()) {
                            //user has location on

                            latitude = locationService.getLatitude();
                            longitude = locationService.getLongitude();
                        }
                        break;
                    }
                    default: {
                        break;
                    }
                }
                break;
        }

    }

    private void sendRegistration(final Map<String, String> params) {
        // Shown until either the success or the error listener dismisses it.
        final ProgressDialog dialog = new ProgressDialog(context);
        dialog.setTitle("Registering");
        dialog.setMessage("Please wait...");
        dialog.show();

        StringRequest registrationRequest = new StringRequest(Request.Method.POST,
                "http://portal.example/politician/index.php/register/userRegistration", new
                Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        dialog.dismiss();
                        try {
                            // The response must be a JSON object with id, name, phoneno,
                            // mac_address, deviceId and city; a missing key throws JSONException,
                            // which shows the toast and keeps the user on this screen.
                            JSONObject jsonObject = new JSONObject(response);
                            VolleyLog.d("volley result register", response + jsonObject.toString());
                            String id, name, contactNumber, macAddress, deviceId, city;
                            id = jsonObject.getString("id");
                            name = jsonObject.getString("name");
                            contactNumber = jsonObject.getString("phoneno");
                            macAddress = jsonObject.getString("mac_address");

                            deviceId = jsonObject.getString("deviceId");
                            city = jsonObject.getString("city");

                            // The server's deviceId overwrites the hwid that initPush stored.
                            preferences.setHwid(deviceId);
                            preferences.setContactNumber(contactNumber);
                            preferences.setUserId(id);
                            preferences.setMacId(macAddress);
                            preferences.setLocation(city);
                            preferences.setUserName(name);
                            // Registration is marked done with the value "ok".
                            preferences.setIsReg("ok");


                            Intent intent = new Intent(context, Dashboard.class);
                            // CLEAR_TASK empties the back stack, so back from Dashboard cannot
                            // return to this form.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                            finish();

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(context, "Something went wrong \n Please try again", Toast.LENGTH_LONG).show();
                        }

                        //procure user info and store locally
                    }
                }, new
                Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dialog.dismiss();
                        // Network or HTTP errors only show a toast; the user can tap register
                        // again.
                        Toast.makeText(context, "Something went wrong \n Please try again", Toast.LENGTH_LONG
                        ).show();


                    }
                }) {
            // Volley builds the form-encoded POST body from this map.
            @Override
            protected Map<String, String> getParams() {
                return params;
            }

        };
        // Each call creates its own request queue.
        Volley.newRequestQueue(this).add(registrationRequest);
    }
}
