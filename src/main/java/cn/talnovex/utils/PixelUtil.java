/*
 * Converts dp to pixels with the app's display metrics; at density 2.0, 8 dp gives 16.0 px.
 */
package cn.talnovex.utils;

import android.util.TypedValue;

import cn.talnovex.VcameraApp;

/**
 * 像素换算
 */
public class PixelUtil {

	public static float dp2px(float dp) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				VcameraApp.getAppContext().getResources().getDisplayMetrics());
	}
}
