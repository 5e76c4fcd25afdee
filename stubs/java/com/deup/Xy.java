// Stand-in for the deup ad framework: it shows no ads. Back on the splash still leaves it.
package com.deup;

import android.app.Activity;
import android.content.Context;

public class Xy {

	/** Attaches the framework to a base context: nothing to attach here. */
	public static void H(Context context) {
	}

	/** Back pressed on a host activity: the activity finishes, as Back does. */
	public static void b(Activity activity) {
		activity.finish();
	}

	/** A package was added (its data string): nothing to track here. */
	public static void c(Context context, String dataString) {
	}
}
