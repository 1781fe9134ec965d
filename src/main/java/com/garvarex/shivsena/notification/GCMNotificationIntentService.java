/*
 * Turns an incoming push into a system notification. The receiver starts this service while
 * holding a wake lock. onHandleIntent reads the message text and the JSON in "u", then picks the
 * screen named by that JSON's "custom" field. It stores the matching PendingIntent in a field that
 * showNotification then attaches. Every push is posted under the same id, so a newer one replaces
 * the one still shown.
 */
package com.garvarex.shivsena.notification;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.garvarex.shivsena.R;
import com.garvarex.shivsena.ui.Dashboard;
import com.garvarex.shivsena.ui.LiveStreaming;
import com.garvarex.shivsena.ui.PersonalWall;
import com.garvarex.shivsena.ui.Schedule;
import com.garvarex.shivsena.ui.WallActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class GCMNotificationIntentService extends IntentService {
    public static int notificationId = 1;
    /**
     * Written by onHandleIntent just before showNotification reads it, so those two steps must
     * stay in that order.
     */
    private PendingIntent pendingIntent;
    /**
     * Reassigned on each showNotification call; being public and static, it holds whichever
     * manager was fetched last.
     */
    public static NotificationManager notificationManager;

    public GCMNotificationIntentService() {
        super("GcmIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

         // Expects extras holding "title" and "u"; a push without "u" reads as an empty object,
         // so it opens Dashboard.
         Bundle extras = intent.getExtras();
         String message = extras.getString("title");
         JSONObject jObj = null;
         String customData = extras.getString("u", "{}");

         Log.d("json", message + customData);


        try {
            jObj=new JSONObject(customData);
        
        // optString gives "" when "custom" is absent, so the chain below falls through to
        // Dashboard instead of throwing; for example {"custom":"live"} opens LiveStreaming.
        String custom=jObj.optString("custom");      

           if(custom.equals("private")){
            pendingIntent = PendingIntent.getActivity(this, 0,
                    new Intent(this, PersonalWall.class), 0);
           }
           else if(custom.equals("public")){
                 pendingIntent = PendingIntent.getActivity(this, 0,
                            new Intent(this, WallActivity.class), 0);
           }
           else if(custom.equals("schedule")){
                   pendingIntent = PendingIntent.getActivity(this, 0,
                       new Intent(this,Schedule.class), 0);
           }
           else if(custom.equals("live")){
                  pendingIntent = PendingIntent.getActivity(this, 0,
                       new Intent(this,LiveStreaming.class), 0);
           }
            else
            	pendingIntent = PendingIntent.getActivity(this, 0,
            new Intent(this,Dashboard.class), 0);	
           
           // Runs only after "u" parses; a JSONException skips the notification. The wake lock
           // that the receiver took is released either way.
           showNotification(message, 1);
             
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            GcmBroadcastReceiver.completeWakefulIntent(intent);
        }

    }
             

    private void showNotification(String msg, int count) {

        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // The large icon is decoded from resources again for every notification.
        Bitmap icon = BitmapFactory.decodeResource(this.getResources(),
                R.drawable.app_icon);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this)
               .setSmallIcon(R.drawable.app_icon)
                .setContentTitle(this.getString(R.string.app_name))
                .setTicker("Sample-Branch")
                .setLargeIcon(icon)
              .setStyle(new NotificationCompat.BigTextStyle().bigText(msg)).setAutoCancel(true);
                 mBuilder.setContentText(msg);


        android.app.Notification notification = mBuilder.build();

        notification.flags |= android.app.Notification.FLAG_AUTO_CANCEL;

        // These are set before the build that is passed to notify, which is the notification
        // actually posted.
        mBuilder.setContentIntent(pendingIntent);
        mBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);

        // The fixed id 1 makes each new push replace the previous notification instead of
        // stacking.
        notificationManager.notify(1, mBuilder.build());
    }

}
