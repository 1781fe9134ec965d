/*
 * Holds one wall entry built from a server JSON object. Text entries keep their title; other
 * entries keep a media URL under a fixed placeholder title.
 */
package com.garvarex.shivsena.wall;

import org.json.JSONObject;

public class WallPost {

	public WallPost() {
		
	}
	public WallPost(JSONObject jObj) {
		// optString yields "" for absent keys, so a missing field never throws and never leaves a
		// field null.
		status = jObj.optString("status");
		setId(jObj.optString("id"));
		setUserdata(jObj.optString("userdata"));
		// Only the exact value "Text" counts as text; for example, userdata "Image" sets title
		// "testing" and reads url.
		if(jObj.optString("userdata").equals("Text")){
			setTitle(jObj.optString("title"));			
		}else{
			setTitle("testing");
			setUrl(jObj.optString("url"));
		}
		setTimestamp(jObj.optString("timestamp"));
	}

	private String status;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	private String id;

	private String title;
	private String userdata;
	private String url;
	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUserdata() {
		return userdata;
	}

	public void setUserdata(String userdata) {
		this.userdata = userdata;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	private String timestamp;

	
}
