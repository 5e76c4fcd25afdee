/*
 * Serializable holder for an access token, an expiry time and a uid. isLoginValid() needs both
 * strings to be non-empty and the expiry not yet reached. Any throwable during the check yields
 * false.
 */
package cn.talnovex.domain;

import android.text.TextUtils;

import java.io.Serializable;

public class LoginInfo implements Serializable {

	private static final long serialVersionUID = -3449382709440377132L;

	private String access_token;

	private Long expiresTime;

	private String uid;

	public String getAccessToken() {
		return access_token;
	}

	public void setAccessToken(String access_token) {
		this.access_token = access_token;
	}

	public Long getExpiresTime() {
		return expiresTime;
	}

	public void setExpiresTime(Long expires_time) {
		this.expiresTime = expires_time;
	}

	public String getUID() {
		return uid;
	}

	public void setUID(String uid) {
		this.uid = uid;
	}

	public boolean isLoginValid() {
		try {
			if (TextUtils.isEmpty(uid) ||
					TextUtils.isEmpty(access_token)) {
				return false;
			}

			// An expiresTime of 0 means no expiry, and any other value is compared as epoch
			// milliseconds against now. A null expiresTime throws on unboxing, and the catch turns
			// that into false.
			if (expiresTime != 0
					&& System.currentTimeMillis() >= expiresTime) {
				return false;
			}

			return true;
		} catch (Throwable e) {
			e.printStackTrace();
		}

		return false;
	}

}
