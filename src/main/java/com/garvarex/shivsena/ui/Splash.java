/*
 * Shows the splash layout for two seconds, then routes by the registration status stored in
 * UserPrefs. A status containing "ok" opens the Dashboard, and a null status opens Register; each
 * path finishes the splash so back does not return to it.
 */
package com.garvarex.shivsena.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;

import com.garvarex.shivsena.R;
import com.garvarex.shivsena.util.UserPrefs;

public class Splash extends FragmentActivity {
    Context context;
    String tag = "SplashScreen";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        context = this;

        UserPrefs preferencemanager = new UserPrefs(this);
        // Read once here, before the delay, so the routing uses the value present at launch; being
        // final lets the Runnable capture it.
        final String status = preferencemanager.getIsReg();

        // The Handler posts to this thread's looper, so the Runnable runs on the UI thread after
        // 2000 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (status != null){
                    if (status.contains("ok")){
                        Intent intent = new Intent(context, Dashboard.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();
                    }
                }else {
                    Intent intent = new Intent(context, Register.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                }
            }
        }, 2000);
    }


    @Override
    public void onPause(){
        super.onPause();
    }
}
