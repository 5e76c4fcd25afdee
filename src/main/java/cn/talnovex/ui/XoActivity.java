package cn.talnovex.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Window;

import com.deup.PluginLoader;

public class XoActivity extends Activity {

	/**
	 * Back is ignored, so the Back key cannot close this activity.
	 */
	@Override
	public void onBackPressed() {
		// does nothing
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Called before any content view is set, as requestWindowFeature requires.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		PluginLoader.attachActivity(this);
	}
}
