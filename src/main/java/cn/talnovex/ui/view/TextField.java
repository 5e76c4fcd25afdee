/*
 * A TextView whose default style attribute is textFieldStyle, so the theme styles it unless layout
 * attributes override.
 */
package cn.talnovex.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import cn.beita.camera.R;

/**
 * 使用textFieldStyle样式（字体）的文本控件
 */
public class TextField extends TextView {

	public TextField(Context context, AttributeSet attrs) {
		super(context, attrs, R.attr.textFieldStyle);
	}
}
