package com.garvarex.shivsena.util;

import com.garvarex.shivsena.R;
import com.garvarex.shivsena.controller.Controller;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

public class HttpHelper {

	/**
	 * The body of this helper's last answered request; null while none was answered.
	 */
	String lastResponse = null;

	public String sendRequest(String url, int method) {
		return this.sendRequest(url, method, null);
	}

	/**
	 * Method 1 sends a GET with data appended as a UTF-8 query string; method 2 sends a POST with
	 * data as a UTF-8 form body. A request that fails with an I/O error returns the
	 * connection_timeout text in place of a body.
	 */
	public String sendRequest(String url, int method, List<NameValuePair> data) {

		try {
			HttpResponse httpResponse = null;
			BasicHttpParams httpParameters = new BasicHttpParams();
			// 20000 ms, a 20 s limit on connecting only; no read timeout is set.
			HttpConnectionParams.setConnectionTimeout(httpParameters, 20000);
			DefaultHttpClient httpclient = new DefaultHttpClient(httpParameters);
			if (method == 2) {
				HttpPost httppost = new HttpPost(url);
				if (data != null)
					httppost.setEntity(new UrlEncodedFormEntity(data, "UTF-8"));
				httpResponse = httpclient.execute(httppost);
			} else if (method == 1) {
				if (data != null) {
					String params = URLEncodedUtils.format(data, "utf-8");
					url += "?" + params;
				}
				HttpGet httpget = new HttpGet(url);
				httpResponse = httpclient.execute(httpget);
			}
			lastResponse = EntityUtils.toString(httpResponse.getEntity());

		} catch (UnsupportedEncodingException e) {

			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			// On a connect timeout, or any other I/O failure such as a refused or dropped
			// connection, callers get the localized connection_timeout text in place of a response
			// body.
			e.printStackTrace();
			return Controller
					.getInstance()
					.getApplicationContext()
					.getResources()
					.getString(R.string.connection_timeout);
		}

		return lastResponse;
	}
}
