// Stand-in for the UMeng analytics SDK's settings: nothing is sent, so nothing is encrypted.
package com.umeng.analytics;

public class AnalyticsConfig {

	public static void enableEncrypt(boolean enable) {
	}
}
