/*
 * Builds and drives TakePicActivity's main menu in the bottom-right corner: clock, flash, filter,
 * tip and settings icons that share one TakepicMenuListener. showMenu attaches the view on first
 * use and rotates it in. hideMenu first closes an open clock or settings submenu and re-enters
 * itself after that animation, then rotates the menu out. Both directions register an AnimManager
 * end listener that calls the activity's toggleViews, and both switch the activity's voice prompt.
 */
package cn.talnovex.ui.manager;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.beita.camera.R;
import cn.talnovex.service.listener.IOnAnimEndListener;
import cn.talnovex.service.listener.TakepicMenuListener;
import cn.talnovex.service.manager.AnimManager;
import cn.talnovex.service.manager.CameraManager;
import cn.talnovex.ui.TakePicActivity;

public class MainMenuManager extends UIManager {

	/**
	 * Type codes for notifyChanged; any other type does nothing.
	 */
	public static final int TYPE_FLASH = 0;
	public static final int TYPE_FILTER = 1;

	public ImageView mMenuClock, mMenuFlash, mMenuFilter, mMenuSet, mMenuTip;
	public static MainMenuManager mManager;

	private RelativeLayout mLayout;

	private MainMenuManager(TakePicActivity activity, RelativeLayout layout) {
		this.mActivity = activity;
		this.mLayout = layout;
	}

	public static MainMenuManager getInstance() {
		return mManager;
	}

	public static void initialManager(TakePicActivity activity,
			RelativeLayout layout) {
		if (mManager == null) {
			mManager = new MainMenuManager(activity, layout);
			mManager.init();
		}
	}

	@Override
	public void initUI() {
		LayoutInflater inflater = LayoutInflater.from(mActivity);
		mView = (ViewGroup) inflater.inflate(R.layout.vw_takepic_menu, null,
				false);

		mMenuClock = (ImageView) mView.findViewById(R.id.menu_clock);
		mMenuFlash = (ImageView) mView.findViewById(R.id.menu_flash);
		mMenuFilter = (ImageView) mView.findViewById(R.id.menu_filter);
		mMenuTip = (ImageView) mView.findViewById(R.id.menu_tip);
		mMenuSet = (ImageView) mView.findViewById(R.id.menu_setting);
	}
	
	/**
	 * Makes every given view neither clickable nor focusable.
	 */
	public void disableComponents(View... views) {
		for (View view : views) {
			view.setClickable(false);
			view.setFocusable(false);
		}
	}

	@Override
	public void initListener() {
		super.initListener();
		TakepicMenuListener listener = new TakepicMenuListener(mActivity);
		mMenuClock.setOnClickListener(listener);
		mMenuFlash.setOnClickListener(listener);
		mMenuFilter.setOnClickListener(listener);
		mMenuTip.setOnClickListener(listener);
		mMenuSet.setOnClickListener(listener);
	}

	/**
	 * value goes straight to CameraManager, and the int it returns is used as the new icon
	 * resource. Applying the mode and updating the icon happen in one step.
	 */
	public void notifyChanged(int type, String value) {
		if (type == TYPE_FLASH) {
			mMenuFlash.setImageResource(CameraManager.getInstance()
					.setFlashMode(value));

		} else if (type == TYPE_FILTER) {
			mMenuFilter.setImageResource(CameraManager.getInstance()
					.setColorEffect(value));
		}

	}

	/**
	 * Highlights v and resets the other four icons; cleanAll or a null v resets all five. For
	 * example, toggleMenuItemBg(mMenuFlash, false) selects only flash. The comparison is by
	 * identity, so v must be one of these fields.
	 */
	public void toggleMenuItemBg(ImageView v, boolean cleanAll) {

		ImageView[] menuViews = new ImageView[] {mMenuClock, mMenuFilter, mMenuFlash, mMenuSet, mMenuTip};
		for (ImageView iv : menuViews) {
			if (cleanAll || v == null || !(iv == v)) {
				iv.setBackgroundResource(R.drawable.menu_bg_normal);
			} else {
				iv.setBackgroundResource(R.drawable.menu_bg_select);
			}
		}
	}

	@Override
	public void showMenu() {
		super.showMenu();
		// Closes any open dialog before the menu appears.
		if (DialogManager.getInstance().isDialogShow()) {
			DialogManager.getInstance().hideDialog();
		}
		
		// The view is attached only once and reused after that. It starts INVISIBLE so it does not
		// appear in place before the animation runs.
		if (mView.getParent() == null) {
			int width = (int) mActivity.getResources().getDimension(R.dimen.act_main_menu);
			int height = (int) mActivity.getResources().getDimension(R.dimen.act_main_menu);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					width, height);
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
			mView.setVisibility(View.INVISIBLE);
			mLayout.addView(mView, params);
		}

		AnimManager.getInstance().addListener(getListener());
		// Rotates from 90 to 0 degrees; hideMenu runs the reverse, from 0 to 90.
		AnimManager.getInstance().execNormalRotateAnim(mView, 90, 0, true);
		mIsShow = true;
		
		mActivity.startMainMenuVoice();
	}

	@Override
	public void hideMenu() {
		// An open clock or settings submenu is closed first, then this menu is hidden again
		if (ClockMenuManager.getInstance().isShow()) {
			AnimManager.getInstance().addListener(getMenuListener());
			ClockMenuManager.getInstance().hideMenu();
		} else if (SetMenuManager.getInstance().isShow()) {
			AnimManager.getInstance().addListener(getMenuListener());
			SetMenuManager.getInstance().hideMenu();
		} else {
			super.hideMenu();
			AnimManager.getInstance().addListener(getListener());
			AnimManager.getInstance().execNormalRotateAnim(mView, 0, 90, false);
			mIsShow = false;
			
			mActivity.startMainVoice();
		}
	}

	@Override
	public boolean isRunningAnim() {
		// True while this menu or any of the picture, camera, settings or clock submenus is
		// animating.
		return PicsetMenuManager.getInstance().isRunningAnim()
				|| CamsetMenuManager.getInstance().isRunningAnim()
				|| SetMenuManager.getInstance().isRunningAnim()
				|| ClockMenuManager.getInstance().isRunningAnim()
				|| mIsRunningAnim;
	}
	
	/**
	 * Returns a new listener on each call. AnimManager fires it after the submenu's hide
	 * animation, and it calls hideMenu again.
	 */
	private IOnAnimEndListener getMenuListener() {
		return new IOnAnimEndListener() {

			@Override
			public void onEnd() {
				hideMenu();
			}
		};
	}

	/**
	 * Used for both show and hide, so the activity switches its other views once the rotation
	 * ends.
	 */
	public IOnAnimEndListener getListener() {
		return new IOnAnimEndListener() {

			@Override
			public void onEnd() {
				mActivity.toggleViews();
			}
		};
	}

	@Override
	public void releaseManager() {
		// Clears only the static instance; the menu view is not removed from its layout.
		if (mManager != null) {
			mManager = null;
		}
	}
}
