/*
 * Confirms a phone number with a six-digit one-time code. The validate button posts the entered
 * code and the stored contact number through RegisterOtpTask; on a true status the returned member
 * id is saved in UserPrefs and the app moves to PersonalWall. The resend link opens a dialog: Yes
 * posts the contact number and push token through SendOtpTask and then restarts this screen in a
 * fresh task, while No closes it. Both tasks share the progressDialog field, creating it in
 * onPreExecute and dismissing it when the reply arrives.
 */
package com.garvarex.shivsena.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.garvarex.shivsena.R;
import com.garvarex.shivsena.util.HttpHelper;
import com.garvarex.shivsena.util.UserPrefs;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ValidateOtp extends AppCompatActivity {
    Context context;
    private EditText otpInput;
    /**
     * Shared by both tasks: each onPreExecute replaces it with a new dialog, and the matching
     * response handler dismisses whichever dialog is held at that moment.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_validate_otp);
        context = this;
        otpInput = (EditText) findViewById(R.id.edittext_otp);
        View textViewResend = findViewById(R.id.textView2);

        //set the click listener for resend otp button
        textViewResend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showResendOtpDialog();

            }
        });
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("OTP Validation");
        setSupportActionBar(toolbar);

        // validate otp
        findViewById(R.id.button_validate_otp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The contact number is read from UserPrefs, so an earlier screen must have stored
                // it before this one is used.
                String otpCode = otpInput.getText().toString();
                String phoneNumber = new UserPrefs(context).getContactNumber();
                // Only the length is checked here. For example, "12345" is rejected locally and
                // never sent, while any six characters go to the server.
                if (otpCode == null || otpCode.length() != 6) {
                    otpInput.setError("Wrong verification code");
                } else {
                    //delegate the task to the an async thread
                    ArrayList<NameValuePair> params = new ArrayList<>();
                    params.add(new BasicNameValuePair("otp", otpCode));
                    params.add(new BasicNameValuePair("contact", phoneNumber));
                    // The list is passed as the task's first varargs argument and read back in
                    // doInBackground as params[0].
                    new RegisterOtpTask().execute(params);

                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public void showResendOtpDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The message shows the stored number so the user can check where the code will be sent.
        builder.setMessage("We will send an OTP on this number  " + new UserPrefs(context).getContactNumber() + ".\n Click yes to get the OTP");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {


                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("contact", new UserPrefs(ValidateOtp.this.context).getContactNumber()));
                // The push token from UserPrefs is sent with the contact number as regId.
                params.add(new BasicNameValuePair("regId", new UserPrefs(ValidateOtp.this.context).getPushToken()));
                //set the task to send the otp from here
                //send the otp in an async task
                new SendOtpTask(params).execute();
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Declining closes this whole screen, not just the dialog.
                ValidateOtp.this.finish();
            }
        });
        builder.create().show();
    }

    class SendOtpTask extends AsyncTask<String, String, String> {
        List<NameValuePair> params;

        public SendOtpTask(List<NameValuePair> params) {
            // Copied into a new list so later changes to the caller's list do not alter the
            // request.
            this.params = new ArrayList<NameValuePair>(params);
        }

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(ValidateOtp.this.context);
            progressDialog.setMessage("Wait...");
            progressDialog.setTitle("Loading");
            // Not cancelable, so the user waits for the reply; handleOtpResponse dismisses it
            // first, before checking for a timeout or bad JSON.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            String otpRequestUrl = "http://portal.example/politician/index.php/register/validate";
            return new HttpHelper().sendRequest(otpRequestUrl, 2, this.params);
        }

        @Override
        protected void onPostExecute(String response){
            handleOtpResponse(response);
        }

        protected void handleOtpResponse(String response) {
            try {
                ValidateOtp.this.progressDialog.dismiss();
                // A reply equal to the connection_timeout string resource is shown as a toast, and
                // the screen stays as it is.
                if (response.equals(getString(R.string.connection_timeout))) {
                    Toast.makeText(context, response, Toast.LENGTH_LONG).show();
                    return;
                }
                // Parsed only to confirm the reply is a JSON object; its contents are not read. A
                // reply that is not JSON jumps to the catch and shows the retry toast.
                new JSONObject(response);
                Log.d("responce", response);
                // Records in UserPrefs that an OTP was requested, then restarts this activity with
                // NEW_TASK and CLEAR_TASK so the back stack holds only the fresh screen.
                new UserPrefs(ValidateOtp.this.context).markAskedForOtp(true);
                Intent intent = new Intent(ValidateOtp.this.context, ValidateOtp.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                ValidateOtp.this.startActivity(intent);
                ValidateOtp.this.finish();
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(context, "Something went wrong \n Please try again", Toast.LENGTH_LONG).show();
            }


        }
    }

    public class RegisterOtpTask extends AsyncTask<ArrayList<NameValuePair>, String, String> {
        @Override
        protected String doInBackground(ArrayList<NameValuePair>... params) {
            String registrationUrl = "http://portal.example/politician/index.php/register/validateOtp";
            // Runs off the UI thread and posts the otp and contact pair built by the validate
            // button.
            return new HttpHelper().sendRequest(registrationUrl, 2, params[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            handleRegistrationResponse(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(ValidateOtp.this);
            progressDialog.setTitle("Registering");
            progressDialog.setMessage("Please Wait...");
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        protected void handleRegistrationResponse(String response) {
            // The dialog is dismissed before any outcome is handled, so it does not stay over the
            // screen on a timeout, a rejected code or bad JSON.
            if ((progressDialog.isShowing()) && (progressDialog != null)) {
                progressDialog.dismiss();
            }
            if (response.equals(getString(R.string.connection_timeout))) {
                Toast.makeText(context, response, Toast.LENGTH_LONG).show();

            } else {

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // getBoolean throws if status is missing or not boolean-like. That case lands
                    // in the catch and shows the retry toast, not the incorrect-OTP message.
                    boolean status = jsonObject.getBoolean("status");
                    if (status) {
                        String id = jsonObject.getString("memberId");

                        // memberId and the "yes" flag are stored before leaving, so the screens
                        // that follow can read them from UserPrefs.
                        new UserPrefs(context).setSecretId(id);
                        new UserPrefs(context).setIsRegisterPersonal("yes");

                        startActivity(new Intent(ValidateOtp.this, PersonalWall.class));
                        // Finishing removes this screen, so pressing back from PersonalWall does
                        // not return to code entry.
                        finish();

                    } else {

                        Toast.makeText(context, "Incorrect OTP", Toast.LENGTH_LONG).show();
                    }
                }catch (JSONException e){
                    Toast.makeText(context, "Something went wrong \n Please try again", Toast.LENGTH_LONG).show();
                }
            }
        }
    }
}
