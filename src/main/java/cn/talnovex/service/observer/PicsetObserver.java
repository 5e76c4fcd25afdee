/*
 * Handles taps on the picture-settings list: the Observable passes a row index, the observer
 * highlights that row in the PicsetMenuManager ListView and applies that row's action. Rows 0 and
 * 1 show the string returned by a CameraManager setter. Row 2 flips the "external" flag and shows
 * it as text. Rows 3 and 4 flip the "date" and "gps" flags and show them as a check icon. type
 * records the last row handled, so an update with -1 repeats that row's action; when no row has
 * been handled yet, the update does nothing.
 */
package cn.talnovex.service.observer;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.beita.camera.R;
import cn.talnovex.VcameraApp;
import cn.talnovex.service.manager.CameraManager;
import cn.talnovex.ui.manager.PicsetMenuManager;
import cn.talnovex.utils.PreferenceUtils;

import java.util.Observable;
import java.util.Observer;

/**
 * 图片设置观察者
 * @Description 图片设置观察者
 */
public class PicsetObserver implements Observer {

	/**
	 * Update value meaning "repeat the last handled row"; also the initial value of type.
	 */
	private static final int DEFAULT_POS = -1;

	private Context mContext;

	/**
	 * Last row handled, read back when an update carries -1.
	 */
	private int type = -1;

	public PicsetObserver(){
		mContext = VcameraApp.getAppContext();
	}

	@Override
	public void update(Observable observable, Object data) {
		// data must be a non-null Integer for this unboxing cast.
		int position = (Integer) data;
		ListView listV = PicsetMenuManager.getInstance().getListView();
		if (position == DEFAULT_POS) {
			position = type;
		}
		// No current row yet: there is nothing to change.
		if (position == DEFAULT_POS) {
			return;
		}

		// 设置选项效果
		View child = setTxtColor(position, listV);

		// Both views come from the highlighted row; each case decides which of them is visible or
		// updated.
		ImageView iv = (ImageView) child.findViewById(R.id.set_iv);

		TextView rightTxt = (TextView) child.findViewById(R.id.set_txt_right);

		switch (position) {
		case 0: // 分辨率，字串访问
			type = 0;
			String picsizes = CameraManager.getInstance().setPicsize(mContext);
			// A null or empty result leaves the previous label in place.
			if (!TextUtils.isEmpty(picsizes)) {
				rightTxt.setText(picsizes);
			}
			break;
		case 1: // 画质，字串访问
			type = 1;
			String qulity = CameraManager.getInstance().setPicQulity(mContext);
			if (!TextUtils.isEmpty(qulity)) {
				rightTxt.setText(qulity);
			}
			break;
		case 2: // 外部存储
			type = 2;
			// This row shows its state as text, so the icon is hidden and the text shown on every
			// tap.
			iv.setVisibility(View.GONE);
			rightTxt.setVisibility(View.VISIBLE);
			// The label shows the new state, e.g. a stored true is written as false and
			// pic_internal is displayed.
			if (PreferenceUtils.getBoolean("external")) {
				rightTxt.setText(mContext.getResources().getString(R.string.pic_internal));
				PreferenceUtils.putBoolean("external", false);
			} else {
				rightTxt.setText(mContext.getResources().getString(R.string.pic_external));
				PreferenceUtils.putBoolean("external", true);
			}
			break;
		case 3: // 时间、日期
			type = 3;
			// Rows 3 and 4 reverse row 2's visibility: icon shown, text hidden.
			iv.setVisibility(View.VISIBLE);
			rightTxt.setVisibility(View.GONE);
			// Same toggle pattern: the stored value is inverted and the icon shows the new value.
			if (PreferenceUtils.getBoolean("date")) {
				iv.setImageResource(R.drawable.set_not_selected);
				PreferenceUtils.putBoolean("date", false);
			} else {
				iv.setImageResource(R.drawable.set_selected);
				PreferenceUtils.putBoolean("date", true);
			}
			break;
		case 4: // 地理位置
			type = 4;
			iv.setVisibility(View.VISIBLE);
			rightTxt.setVisibility(View.GONE);
			if (PreferenceUtils.getBoolean("gps")) {
				iv.setImageResource(R.drawable.set_not_selected);
				PreferenceUtils.putBoolean("gps", false);
			} else {
				iv.setImageResource(R.drawable.set_selected);
				PreferenceUtils.putBoolean("gps", true);
			}
			break;
		}
	}

	/* 设置选项字体颜色，点击哪个高亮哪个，返回被点击的选项 */
	protected View setTxtColor(int position, ListView listV) {
		// 遍历子View，设置选项字体颜色
		View resultV = null;
		// Counts only the child views the ListView currently holds; position is matched against
		// these child indexes.
		int count = listV.getChildCount();
		for (int i = 0; i < count; i++) {
			View view = listV.getChildAt(i);
			TextView left = (TextView) view.findViewById(R.id.set_txt_left);
			// Rows without set_txt_left are skipped, so they are never recoloured or returned.
			if (left != null) {
				if (i == position) {
					left.setTextColor(mContext.getResources().getColor(R.color.set_txt_selected));
					resultV = view;
				} else {
					left.setTextColor(mContext.getResources().getColor(R.color.txt_white));
				}
			}
		}
		// The child at index position, or null if no child matched.
		return resultV;
	}
}
