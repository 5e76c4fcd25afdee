// Stand-in for the UMeng feedback SDK's push part: no replies are pushed.
package com.umeng.fb.push;

import android.content.Context;

public class FeedbackPush {

	private static FeedbackPush sInstance;

	public static FeedbackPush getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new FeedbackPush();
		}
		return sInstance;
	}

	public void init(boolean debug) {
	}
}
