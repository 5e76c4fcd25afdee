// Stand-in for the "fans" image loader's image view: a plain ImageView.
package com.fans.loader.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class FanImageView extends ImageView {

	public FanImageView(Context context) {
		super(context);
	}

	public FanImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
