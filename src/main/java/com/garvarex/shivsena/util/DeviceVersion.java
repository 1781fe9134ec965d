/*
 * Reports whether the device runs API level 23 or later, that is, above Lollipop MR1 (22).
 */
package com.garvarex.shivsena.util;

import android.os.Build;

public class DeviceVersion {

	public static boolean isMarshmallowOrLater() {
		int sdk = Build.VERSION.SDK_INT;
		if (sdk > Build.VERSION_CODES.LOLLIPOP_MR1) {
			return true;
		}
		return false;
	}

}
