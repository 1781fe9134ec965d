/*
 * Asks the server to send an OTP to the stored contact number and checks whether that number may
 * use the personal wall. The button opens a confirmation dialog that shows the number from
 * UserPrefs. Yes, when online, runs ValidateTask, which posts the contact and the push
 * registration id through HttpHelper on a background thread. A true "status" marks the OTP as
 * requested and opens ValidateOtp in a fresh task; any other answer shows a toast. initPush runs
 * in onCreate, so regId is set before the button can be pressed; push receivers are registered in
 * onResume and removed in onPause.
 */
package com.garvarex.shivsena.ui;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.garvarex.shivsena.R;
import com.garvarex.shivsena.util.AppUtils;
import com.garvarex.shivsena.util.HttpHelper;
import com.garvarex.shivsena.util.NetworkChecker;
import com.garvarex.shivsena.util.UserPrefs;
import com.pushwoosh.BasePushMessageReceiver;
import com.pushwoosh.BaseRegistrationReceiver;
import com.pushwoosh.PushManager;
import com.pushwoosh.fragment.PushEventListener;
import com.pushwoosh.fragment.PushFragment;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterPersonalWall extends AppCompatActivity implements PushEventListener {
    /**
     * Holds the confirmation dialog so the No button can dismiss it.
     */
    private AlertDialog dialog;
    Context context;
 /**
  * Set by initPush and sent as the "regId" parameter.
  */
 private String regId;
    String message="Registering on personal wall";

    @Override
    public void onPause() {
        super.onPause();
        // Unregistration errors are swallowed in unregisterPushReceivers, so removing receivers
        // that were never registered does not crash.
        unregisterPushReceivers();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent(this, Dashboard.class);
        // CLEAR_TOP brings back a Dashboard already in the task and closes the activities above
        // it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Starts Dashboard and finishes, then still returns super's result for the item.
        if (item.getItemId() == android.R.id.home) {
            startActivity(new Intent(context, Dashboard.class));

            finish();
        }
        return super.onOptionsItemSelected(item);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_personal_wall);
        context=this;

        // Runs before the views are set up, so regId is read before the button has a listener.
        initPush();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        //toolbar settings
        final TextView title = (TextView) toolbar.findViewById(R.id.toolbarTitle);

        title.setText("Registration");
        title.setTypeface(AppUtils.createTypeface("dashboardfont.ttf"));
        setSupportActionBar(toolbar);
        // The up arrow arrives in onOptionsItemSelected as android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Button buttonSendOtp=(Button)findViewById(R.id.button_send_otp);
        buttonSendOtp.setTypeface(AppUtils.createTypeface("dashboardfont.ttf"));
        TextView textViewDesc=(TextView)findViewById(R.id.textViewDesc);
        textViewDesc.setTypeface(AppUtils.createTypeface("sourcesans_regular.ttf"));


buttonSendOtp.setOnClickListener(new View.OnClickListener() {

    @Override
    public void onClick(View v) {

        // Nothing is sent until the user confirms in the dialog.
        showOtpDialog();


    }

});}

    public void showOtpDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The number is read from UserPrefs when the dialog is built, so it shows what
        // registration stored.
        builder
                .setMessage("We will send an OTP on this number  " +
                        ""+new UserPrefs(context).getContactNumber() +
                        ".\n Click yes to get the OTP");

        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

                NetworkChecker networkChecker =  new NetworkChecker(context);
                // Offline, Yes does nothing beyond closing the dialog; no message is shown.
                if(networkChecker.isNetworkAvailable()) {

                    List<NameValuePair> params = new ArrayList<NameValuePair>();
                    params.add(new BasicNameValuePair("contact",
                                    new UserPrefs(RegisterPersonalWall.this.context).getContactNumber()
                            )
                    );

                    // Sent as initPush read it.
                    params.add(new BasicNameValuePair("regId", regId));
                    ValidateTask sendCodeTask = new ValidateTask(params);
                    // The empty String array only satisfies execute; the real parameters reach the
                    // task through its constructor.
                    sendCodeTask.execute(new String[0]);

                }
            }
        });

        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Dismisses through the stored field, not the callback's own dialog argument.
                RegisterPersonalWall.this.dialog.dismiss();
            }
        });

        this.dialog = builder.create();
        this.dialog.show();
    }

    /**
     * Both receivers exist to be registered for the push library; their handlers do nothing.
     */
    BroadcastReceiver pushReceiver = new BaseRegistrationReceiver() {
        @Override
        public void onRegisterActionReceive(Context context, Intent intent) {
        }
    };

    private BroadcastReceiver messageReceiver = new BasePushMessageReceiver() {
        @Override
        protected void onMessageReceive(Intent intent) {


        }
    };

    /**
     * The message receiver accepts only senders with this package's C2D_MESSAGE permission;
     * failures are swallowed.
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
        // Pairs with the unregistration in onPause.
        registerPushReceivers();

    }

    public void initPush() {
        // Offline, the push library is not started, but the token below is still read and saved.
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

        // This token is stored in regId and sent by the Yes handler.
        regId = PushManager.getPushToken(context);
        String deviceId = PushManager.getPushwooshHWID(context);
        UserPrefs prefs = new UserPrefs(context);
        prefs.setHwid(deviceId);
        prefs.setPushToken(regId);
    }

    public void unregisterPushReceivers() {
        try {
            unregisterReceiver(messageReceiver);
        } catch (Exception e) {
        }

        try {
            unregisterReceiver(pushReceiver);
        } catch (Exception e) {
        }
    }

    /**
     * The raw AsyncTask runs onPreExecute and onPostExecute on the UI thread and doInBackground on
     * a worker thread.
     */
    class ValidateTask extends AsyncTask {
        List<NameValuePair> params;
        private ProgressDialog progressDialog;

        public ValidateTask(List<NameValuePair> params) {
            // Copies the list so later changes to the caller's list do not affect the request.
            this.params = new ArrayList(params);
        }

        protected void onPreExecute() {
            this.progressDialog = new ProgressDialog(RegisterPersonalWall.this.context);
            this.progressDialog.setMessage("Wait...");
            this.progressDialog.setTitle("Loading");
            // Not cancelable, so the user waits until the result dismisses it.
            this.progressDialog.setCancelable(false);
            this.progressDialog.show();
        }

        protected Object doInBackground(Object[] objects) {

            // The cast holds because execute was given a String[]; validate ignores the array and
            // uses this.params.
            return validate((String[]) objects);
        }

        protected void onPostExecute(Object o) {
            onValidationResult((String) o);
        }

        protected String validate(String... params) {
            // Posts the contact and regId to the validate endpoint and returns the response text.
            return new HttpHelper().sendRequest("http://portal.example/politician/index.php/register/validate", 2, this.params);
        }

        protected void onValidationResult(String result) {
            try {
                // Dismissed first, so every later outcome, including the JSON error, leaves no
                // dialog open.
                this.progressDialog.dismiss();
                // A result equal to the connection_timeout string resource is shown as a toast
                // instead of being parsed.
                if (result.equals(RegisterPersonalWall.this.getString(R.string.connection_timeout))) {
                    Toast.makeText(RegisterPersonalWall.this.context, result, Toast.LENGTH_LONG).show();
                    return;
                }
                JSONObject object = new JSONObject(result);
                // optBoolean gives false when "status" is missing or not a boolean, so such
                // replies get the no-access toast.
                if (object.optBoolean("status")) {
                    // The OTP-requested flag is saved before ValidateOtp opens, in a new task that
                    // replaces this one.
                    new UserPrefs(RegisterPersonalWall.this.context).markAskedForOtp(true);
                    Intent intent = new Intent(RegisterPersonalWall.this.context, ValidateOtp.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    RegisterPersonalWall.this.context.startActivity(intent);
                    RegisterPersonalWall.this.finish();
                    return;
                }
                Toast.makeText(RegisterPersonalWall.this.context, "Your number does not have access to Personal Wall", Toast.LENGTH_LONG
                ).show();

            } catch (JSONException e) {
                // A reply that is not a JSON object ends here with the generic retry toast.
                e.printStackTrace();
                Toast.makeText(RegisterPersonalWall.this.context, "Something went wrong \n Please try again", Toast.LENGTH_LONG).show();
            }
        }
    }

}
