// Stand-in for the deup ad framework's plug-in loader: there is no ad plug-in, so the host
// activity is closed at once.
package com.deup;

import android.app.Activity;

public class PluginLoader {

	public static void attachActivity(Activity activity) {
		activity.finish();
	}
}
