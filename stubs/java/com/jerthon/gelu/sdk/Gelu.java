// Stand-in for the Gelu ad SDK: it shows no ads.
package com.jerthon.gelu.sdk;

import android.app.Activity;

public class Gelu {

	public static void launch(Activity activity) {
	}
}
