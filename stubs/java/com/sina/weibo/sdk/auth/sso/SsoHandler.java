// Stand-in for the Sina Weibo SDK's sign-in: gets a token from api.weibo.com's token endpoint and hands it to the listener on the main thread.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Scanner;

import org.json.JSONObject;

public class SsoHandler {

	private WeiboAuth mAuth;

	public SsoHandler(Activity activity, WeiboAuth auth) {
		mAuth = auth;
	}

	public void authorize(final WeiboAuthListener listener) {
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(() -> {
			final Bundle values = new Bundle();
			WeiboException error = null;
			try {
				HttpURLConnection conn = (HttpURLConnection) new URL("https://api.weibo.com/oauth2/access_token").openConnection();
				conn.setDoOutput(true);
				conn.getOutputStream().write(("client_id=" + URLEncoder.encode(mAuth.getAppKey(), "UTF-8")
						+ "&redirect_uri=" + URLEncoder.encode(mAuth.getRedirectUrl(), "UTF-8")).getBytes("UTF-8"));
				JSONObject json = new JSONObject(new Scanner(conn.getInputStream(), "UTF-8").useDelimiter("\\A").next());
				for (Iterator<String> keys = json.keys(); keys.hasNext();) {
					String key = keys.next();
					values.putString(key, json.getString(key));
				}
			} catch (Exception e) {
				error = new WeiboException(e.toString());
			}
			final WeiboException failure = error;
			handler.post(() -> {
				if (failure != null) {
					listener.onWeiboException(failure);
				} else {
					listener.onComplete(values);
				}
			});
		}).start();
	}

	/* No sign-in screen is opened, so there is no activity result to read. */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
