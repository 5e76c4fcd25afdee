/*
 * Manages a text overlay laid over TakePicActivity's frame that shows short info strings.
 * initialManager builds the single instance and runs the inherited init, and initUI inflates the
 * cover so it fills the given FrameLayout. getInstance returns null before initialManager and
 * after releaseManager. The show calls make the overlay visible, restyle the text for STYLE_NORMAL
 * or STYLE_CLOCK, then set the text.
 */
package cn.talnovex.ui.manager;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.beita.camera.R;
import cn.talnovex.ui.TakePicActivity;

public class MainCoverManager extends UIManager {

	/**
	 * Style codes for changeTxtStyle; any other value leaves the text's current look unchanged.
	 */
	public static final int STYLE_NORMAL = 0;
	public static final int STYLE_CLOCK = 1;
	private static MainCoverManager mManager;

	private FrameLayout mLayout;
	private LinearLayout mMainShowInfo;
	private TextView mCameraInfo;

	private MainCoverManager(TakePicActivity activity, FrameLayout layout) {
		this.mActivity = activity;
		this.mLayout = layout;

	}

	public static MainCoverManager getInstance() {
		return mManager;
	}

	/**
	 * Only the first call has any effect. Later calls with another activity or layout are ignored
	 * until releaseManager clears the instance.
	 */
	public static void initialManager(TakePicActivity activity,
			FrameLayout layout) {
		if (mManager == null) {
			mManager = new MainCoverManager(activity, layout);
			mManager.init();
		}
	}

	@Override
	public void initUI() {
		LayoutInflater inflater = LayoutInflater.from(mActivity);
		View view = inflater.inflate(R.layout.vw_takepic_cover, null);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		// MATCH_PARENT in both directions makes the cover span the whole frame.
		mLayout.addView(view, params);

		mMainShowInfo = (LinearLayout) view.findViewById(R.id.main_showinfo);
		mCameraInfo = (TextView) view.findViewById(R.id.main_camerainfo);
	}

	@Override
	public void showMenu() {

	}

	@Override
	public void hideMenu() {

	}

	/**
	 * The resource string is a format pattern that String.format fills with value; for example, a
	 * pattern "%d" with value 3 gives "3".
	 */
	public void showCoverTxt(int resId, int value, int style) {
		showCoverVis();
		String format = mActivity.getResources().getString(resId);
		changeTxtStyle(style);
		mCameraInfo.setText(String.format(format, value));
	}

	public void showCoverTxt(String value, int style) {
		showCoverVis();
		changeTxtStyle(style);
		mCameraInfo.setText(value);
	}

	public CharSequence getCoverTxt() {
		return mCameraInfo.getText();
	}

	/**
	 * Showing restores only the container and clears the text background, and mCameraInfo keeps
	 * its own visibility. After a hide through this method, the text stays GONE until showCoverVis
	 * runs.
	 */
	public void toggleCoverVis() {
		if (mMainShowInfo.getVisibility() != View.VISIBLE) {
			mMainShowInfo.setVisibility(View.VISIBLE);
			mCameraInfo.setBackgroundResource(android.R.color.transparent);
		} else {
			mMainShowInfo.setVisibility(View.GONE);
			mCameraInfo.setVisibility(View.GONE);
		}
	}

	public void showCoverVis() {
		mMainShowInfo.setVisibility(View.VISIBLE);
		mCameraInfo.setVisibility(View.VISIBLE);
	}

	public void hideCoverVis() {
		mMainShowInfo.setVisibility(View.GONE);
		mCameraInfo.setVisibility(View.GONE);
	}

	/**
	 * STYLE_CLOCK makes the text a square of cover_txt on each side. STYLE_NORMAL wraps the text
	 * and clears its background. Both centre the text in white at cover_txt_size pixels. Casting
	 * the existing params requires mCameraInfo to sit inside a LinearLayout.
	 */
	public void changeTxtStyle(int style) {

		if (style == STYLE_CLOCK) {
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mCameraInfo
					.getLayoutParams();
			params.width = (int) mActivity.getResources().getDimension(
					R.dimen.cover_txt);
			params.height = (int) mActivity.getResources().getDimension(
					R.dimen.cover_txt);
			mCameraInfo.setGravity(Gravity.CENTER);
			mCameraInfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, mActivity.getResources().getDimension(
					R.dimen.cover_txt_size));
			mCameraInfo.setTextColor(mActivity.getResources().getColor(
					android.R.color.white));
		}

		if (style == STYLE_NORMAL) {
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mCameraInfo
					.getLayoutParams();
			params.width = LinearLayout.LayoutParams.WRAP_CONTENT;
			params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
			mCameraInfo.setGravity(Gravity.CENTER);
			mCameraInfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, mActivity.getResources().getDimension(
					R.dimen.cover_txt_size));
			mCameraInfo.setTextColor(mActivity.getResources().getColor(
					android.R.color.white));
			mCameraInfo.setBackgroundResource(android.R.color.transparent);
		}
	}

	/**
	 * Clears only the static instance; the cover view stays attached to its frame.
	 */
	@Override
	public void releaseManager() {
		if (mManager != null) {
			mManager = null;
		}
	}
}
