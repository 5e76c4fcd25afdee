// Stand-in for the UMeng feedback SDK's conversation screen: a plain screen that says feedback is not sent from this build.
package com.umeng.fb;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class ConversationActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setPadding(32, 32, 32, 32);
		text.setText("Feedback (UMeng stand-in): nothing is sent from this build.");
		setContentView(text);
	}
}
