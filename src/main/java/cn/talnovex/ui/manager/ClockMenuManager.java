/*
 * Shows and hides a menu of seven tappable options in the picture-taking screen. initialManager
 * creates the single instance and calls the base init; getInstance returns null before that and
 * after releaseManager. All the options share one TakepicMenuListener built with the activity.
 * Opening closes any shown dialog, attaches the view the first time, rotates it in and plays a
 * voice prompt; closing rotates it out and plays the main-menu prompt.
 */
package cn.talnovex.ui.manager;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.beita.camera.R;
import cn.talnovex.service.listener.TakepicMenuListener;
import cn.talnovex.service.manager.AnimManager;
import cn.talnovex.ui.TakePicActivity;

public class ClockMenuManager extends UIManager {

	private static ClockMenuManager mManager;
	private TextView mThree;
	private TextView mFive;
	private TextView mEight;
	private TextView mTen;
	private TextView mFifteen;
	private TextView mTwenty;
	private TextView mThirty;
	private RelativeLayout mLayout;

	private ClockMenuManager(TakePicActivity activity, RelativeLayout layout) {
		mActivity = activity;
		mLayout = layout;
	}

	public static ClockMenuManager getInstance() {

		return mManager;
	}

	public static void initialManager(TakePicActivity activity,
			RelativeLayout layout) {

		if (mManager == null) {
			mManager = new ClockMenuManager(activity, layout);
			mManager.init();
		}
	}

	public void initUI() {

		mView = (ViewGroup) LayoutInflater.from(mActivity).inflate(
				R.layout.vw_clock_menu, null, false);
		mThree = (TextView) mView.findViewById(R.id.clock_one);
		mFive = (TextView) mView.findViewById(R.id.clock_two);
		mEight = (TextView) mView.findViewById(R.id.clock_three);
		mTen = (TextView) mView.findViewById(R.id.clock_four);
		mFifteen = (TextView) mView.findViewById(R.id.clock_five);
		mTwenty = (TextView) mView.findViewById(R.id.clock_six);
		mThirty = (TextView) mView.findViewById(R.id.clock_seven);
	}

	/**
	 * Runs the base listener setup first, then gives all seven options the same listener.
	 */
	public void initListener() {

		super.initListener();
		TakepicMenuListener listener = new TakepicMenuListener(mActivity);
		mThree.setOnClickListener(listener);
		mFive.setOnClickListener(listener);
		mEight.setOnClickListener(listener);
		mTen.setOnClickListener(listener);
		mFifteen.setOnClickListener(listener);
		mTwenty.setOnClickListener(listener);
		mThirty.setOnClickListener(listener);
	}

	public void showMenu() {

		super.showMenu();
		if (DialogManager.getInstance().isDialogShow()) {
			DialogManager.getInstance().hideDialog();
		}

		// Attached once as a square of clock_menu size pinned to the bottom-right corner; later
		// opens reuse it.
		if (mView.getParent() == null) {
			int width = (int) mActivity.getResources().getDimension(
					R.dimen.clock_menu);
			int height = (int) mActivity.getResources().getDimension(
					R.dimen.clock_menu);
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					width, height);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
			mView.setVisibility(View.INVISIBLE);
			mLayout.addView(mView, layoutParams);
		}

		// Rotates from 90 to 0 degrees to show; hideMenu rotates from 0 to 90 with false to hide.
		AnimManager.getInstance().execNormalRotateAnim(mView, 90, 0, true);
		mIsShow = true;
		mActivity.startClockMenuVoice();
	}

	public void hideMenu() {

		super.hideMenu();
		AnimManager.getInstance().execNormalRotateAnim(mView, 0, 90, false);
		mIsShow = false;
		mActivity.startMainMenuVoice();
	}

	/**
	 * Clears the static instance, so getInstance returns null until initialManager runs again.
	 */
	public void releaseManager() {

		if (mManager != null) {
			mManager = null;
		}
	}

}
