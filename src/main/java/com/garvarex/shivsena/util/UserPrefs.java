/*
 * Wraps one private SharedPreferences file, "userInfo", with a getter and setter per stored field.
 * The constructor opens the file and keeps a single Editor that every setter reuses. Each setter
 * puts its key and commits synchronously before returning. Getters return null for a key that was
 * never set.
 */
package com.garvarex.shivsena.util;

import android.content.Context;
import android.content.SharedPreferences;

public class UserPrefs {

	/**
	 * Holds the context as passed in, which may be an activity; only its application context is
	 * used to open the file.
	 */
	public Context context;

	private final SharedPreferences sharedPreferences;

	private final SharedPreferences.Editor editor;

	public void markAskedForOtp(boolean markAsChecked) {
		editor.putBoolean("isAskedForOtp", true);
		editor.commit();
	}

	public String getSecretId() {
		// The key is spelled "serectId" here and in setSecretId; changing only one spelling would
		// lose values already saved.
		return sharedPreferences.getString("serectId", null);
	}

	public void setSecretId(String secretId) {
		editor.putString("serectId", secretId);
		editor.commit();
	}

	public String getUserId() {
		return sharedPreferences.getString("userId", null);
	}

	public void setUserId(String id) {
		editor.putString("userId", id);
		editor.commit();
		editor.apply();
	}

	public UserPrefs(Context activityContext) {
		this.context = activityContext;
		// Opening through the application context makes every UserPrefs instance read and write
		// the same file.
		Context mContext = this.context.getApplicationContext();
		sharedPreferences = mContext.getSharedPreferences("userInfo",
				Context.MODE_PRIVATE);
		editor = sharedPreferences.edit();
	}

	public String getIsReg() {
		return sharedPreferences.getString("isReg", null);
	}

	public String getIsRegisterPersonal() {
		return sharedPreferences.getString("isRegisterPersonal", null);
	}

	public void setIsRegisterPersonal(String string) {
		editor.putString("isRegisterPersonal", string);
		editor.commit();
		editor.apply();
	}

	public void setIsReg(String isReg) {
		editor.putString("isReg", isReg);
		editor.commit();
		editor.apply();
	}

	public void setMacId(String macId) {
		editor.putString("macId", macId);
		editor.commit();
		editor.apply();
	}

	public String getPushToken() {
		return sharedPreferences.getString("pushToken", null);
	}

	public void setPushToken(String pushToken) {
		editor.putString("pushToken", pushToken);
		editor.commit();
		editor.apply();
	}

	public void setHwid(String hwid) {
		editor.putString("hwid", hwid);
		editor.commit();
		editor.apply();
	}

	
	public String getLocation() {
		return sharedPreferences.getString("location", null);
	}

	public void setLocation(String location) {
		editor.putString("location", location);
		editor.commit();
		editor.apply();
	}

	public String getContactNumber() {
		return sharedPreferences.getString("contactNumber", null);
	}

	public void setContactNumber(String contactNumber) {
		editor.putString("contactNumber", contactNumber);
		editor.commit();
		editor.apply();
	}

	public String getUserName() {
		return sharedPreferences.getString("userName", null);
	}

	public void setUserName(String userName) {
		editor.putString("userName", userName);
		editor.commit();
		editor.apply();
	}
}
