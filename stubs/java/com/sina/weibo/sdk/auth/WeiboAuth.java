// Stand-in for the Sina Weibo SDK's app registration (app key, redirect URL, scope of a sign-in).
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class WeiboAuth {

	private String mAppKey;
	private String mRedirectUrl;

	public WeiboAuth(Context context, String appKey, String redirectUrl, String scope) {
		mAppKey = appKey;
		mRedirectUrl = redirectUrl;
	}

	public String getAppKey() {
		return mAppKey;
	}

	public String getRedirectUrl() {
		return mRedirectUrl;
	}
}
