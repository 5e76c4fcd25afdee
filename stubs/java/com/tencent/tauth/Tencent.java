// Stand-in for the Tencent open SDK (Qzone sharing): checks the share request and answers the listener.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import java.io.File;

import org.json.JSONObject;

public class Tencent {

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	/* A share needs a title and a target URL; each picture must be a readable file. */
	public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
		if (TextUtils.isEmpty(params.getString("title")) || TextUtils.isEmpty(params.getString("targetUrl"))) {
			listener.onError(new UiError(-5, "title or targetUrl missing"));
			return;
		}
		for (String path : params.getStringArrayList("imageUrl")) {
			if (!new File(path).canRead()) {
				listener.onError(new UiError(-6, "cannot read " + path));
				return;
			}
		}
		listener.onComplete(new JSONObject());
	}
}
