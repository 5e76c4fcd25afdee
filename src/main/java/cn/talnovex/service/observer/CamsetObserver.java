/*
 * Handles taps on the camera-settings list: an Observable passes the tapped row index, and the
 * observer highlights that row. It then either calls a CameraManager setter and shows the string
 * it returns, or flips a stored boolean and swaps the row's check icon. The type field remembers
 * the last row handled, so an update carrying -1 runs that row's action again. Rows are found by
 * child index in the ListView from CamsetMenuManager.
 */
package cn.talnovex.service.observer;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.beita.camera.R;
import cn.talnovex.VcameraApp;
import cn.talnovex.service.manager.CameraManager;
import cn.talnovex.ui.manager.CamsetMenuManager;
import cn.talnovex.utils.PreferenceUtils;

import java.util.Observable;
import java.util.Observer;

/**
 * 选项设置观察者
 * @Description 选项设置观察者
 */
public class CamsetObserver implements Observer {

	/**
	 * Sent as update data to mean "the last handled row"; also the value of type before any row is
	 * handled.
	 */
	private static final int DEFAULT_POS = -1;

	private Context mContext;

	/**
	 * Index of the last row handled; stays -1 until a row is tapped.
	 */
	private int type = -1;

	public CamsetObserver(){
		mContext = VcameraApp.getAppContext();
	}

	@Override
	/* 点击切换按钮效果*/
	public void update(Observable observable, Object data) {

		// Unboxing cast, so data must be a non-null Integer.
		int position = (Integer) data;
		ListView listV = CamsetMenuManager.getInstance().getListView();
		if (position == DEFAULT_POS) {
			position = type;
		}
		// No current row yet: there is nothing to change.
		if (position == DEFAULT_POS) {
			return;
		}

		// 显示选项字体颜色
		View child = setTxtColor(position, listV);

		// iv and rightTxt both come from the highlighted row, and each case uses only the one it
		// needs.
		ImageView iv = (ImageView) child.findViewById(R.id.set_iv);

		TextView rightTxt = (TextView) child.findViewById(R.id.set_txt_right);

		switch (position) {
		case 0: // 防闪烁模式，字串访问
			type = 0;
			rightTxt.setText(CameraManager.getInstance().setAntiband());
			break;
		case 1: // 场景模式，字串访问
			type = 1;
			rightTxt.setText(CameraManager.getInstance().setScene());
			break;
		case 2: // 白平衡，字串访问
			type = 2;
			rightTxt.setText(CameraManager.getInstance().setWhiteBalance());
			break;
		case 3: // 人脸对焦
			type = 3;
			// Toggle: reads the stored flag, writes its opposite and shows the icon for the new
			// value, e.g. recface true becomes false with set_not_selected.
			if (PreferenceUtils.getBoolean("recface")) {
				iv.setImageResource(R.drawable.set_not_selected);
				PreferenceUtils.putBoolean("recface", false);
			} else {
				iv.setImageResource(R.drawable.set_selected);
				PreferenceUtils.putBoolean("recface", true);
			}
			break;
		case 4: // 触屏对焦
			type = 4;
			if (PreferenceUtils.getBoolean("touchfocus")) {
				iv.setImageResource(R.drawable.set_not_selected);
				PreferenceUtils.putBoolean("touchfocus", false);
			} else {
				iv.setImageResource(R.drawable.set_selected);
				PreferenceUtils.putBoolean("touchfocus", true);
			}
			break;
		case 5: // 长按
			type = 5;
			// The setter receives the label shown now together with the context.
			rightTxt.setText(CameraManager.getInstance().setLongTouch(mContext, rightTxt.getText().toString()));
			break;
		}
	}

	/* 设置选项字体颜色，点击哪个高亮哪个，返回被点击的选项 */
	protected View setTxtColor(int position, ListView listV) {
		View resultV = null;
		// 遍历子View，设置选项字体颜色
		int count = listV.getChildCount();
		// position is compared with the child index among the views the ListView currently holds.
		for (int i = 0; i < count; i++) {
			View view = listV.getChildAt(i);
			TextView left = (TextView) view.findViewById(R.id.set_txt_left);
			// Children without set_txt_left are neither recoloured nor returned.
			if (left != null) {
				if (i == position) {
					left.setTextColor(mContext.getResources().getColor(R.color.set_txt_selected));
					resultV = view;
				} else {
					left.setTextColor(mContext.getResources().getColor(R.color.txt_white));
				}
			}
		}
		// The child whose index equals position, or null when none matched.
		return resultV;
	}
}
