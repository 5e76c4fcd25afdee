// Stand-in for the UMeng analytics SDK: it records and sends nothing.
package com.umeng.analytics;

import android.content.Context;

/**
 * Every method body is empty, while UMeng's agent records pages, sessions and events for its
 * analytics service.
 */
public class MobclickAgent {

	public static void onPageStart(String page) {
	}

	public static void onPageEnd(String page) {
	}

	public static void openActivityDurationTrack(boolean open) {
	}

	public static void updateOnlineConfig(Context context) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onEvent(Context context, String event) {
	}

	public static void onEvent(Context context, String event, String label) {
	}
}
