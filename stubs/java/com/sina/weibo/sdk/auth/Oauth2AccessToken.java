// Stand-in for the Sina Weibo SDK's access token, read from the token endpoint's answer.
package com.sina.weibo.sdk.auth;

import android.os.Bundle;
import android.text.TextUtils;

/**
 * Keeps only the token, uid and expiry time, while the Weibo SDK's token class also keeps a
 * refresh token.
 */
public class Oauth2AccessToken {

	private String mToken;
	private String mUid;
	/* 过期时刻（毫秒），0 表示不过期 */
	private long mExpiresTime;

	public static Oauth2AccessToken parseAccessToken(Bundle values) {
		Oauth2AccessToken token = new Oauth2AccessToken();
		token.mToken = values.getString("access_token");
		token.mUid = values.getString("uid");
		String expiresIn = values.getString("expires_in");
		if (!TextUtils.isEmpty(expiresIn)) {
			token.mExpiresTime = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
		}
		return token;
	}

	public boolean isSessionValid() {
		return !TextUtils.isEmpty(mToken) && (mExpiresTime == 0 || System.currentTimeMillis() < mExpiresTime);
	}

	public String getToken() {
		return mToken;
	}

	public long getExpiresTime() {
		return mExpiresTime;
	}

	public String getUid() {
		return mUid;
	}
}
