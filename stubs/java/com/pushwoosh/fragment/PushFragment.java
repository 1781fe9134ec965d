package com.pushwoosh.fragment;

import android.app.Activity;
import android.content.Intent;

/**
 * Stand-in for the Pushwoosh push service's PushFragment: a push that arrives in an activity's
 * new intent, under the extra PUSH_RECEIVE_EVENT, is handed to that activity as a PushEventListener.
 */
public class PushFragment {

	public static void onNewIntent(Activity activity, Intent intent) {
		String message = intent.getStringExtra("PUSH_RECEIVE_EVENT");
		if (message != null && activity instanceof PushEventListener)
			((PushEventListener) activity).doOnMessageReceive(message);
	}
}
