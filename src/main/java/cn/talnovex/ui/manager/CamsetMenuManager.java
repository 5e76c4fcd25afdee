/*
 * Shows and hides the camera-settings list menu in the picture-taking screen and passes item taps
 * on to an observer. initialManager builds the single instance and calls the base class init;
 * getInstance returns null until then. A tap posts its position to the activity's handler, where
 * the observers are notified, and logs an event. Opening while the picture-settings menu is shown
 * first hides that menu and opens this one once the hide animation ends.
 */
package cn.talnovex.ui.manager;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.beita.camera.R;
import cn.talnovex.service.listener.IOnAnimEndListener;
import cn.talnovex.service.manager.AnimManager;
import cn.talnovex.service.manager.UMengManager;
import cn.talnovex.service.observer.CamsetObserver;
import cn.talnovex.ui.TakePicActivity;
import cn.talnovex.ui.adapter.CamsetMenuAdapter;

public class CamsetMenuManager extends UIManager implements
		AdapterView.OnItemClickListener {

	private ListView mListView;
	/**
	 * Null until initialManager runs, and again after releaseManager.
	 */
	public static CamsetMenuManager mManager;
	private CamsetMenuAdapter mAdapter;
	private RelativeLayout mLayout;

	private CamsetMenuManager(TakePicActivity activity, RelativeLayout layout) {

		mActivity = activity;
		mLayout = layout;
	}

	public static CamsetMenuManager getInstance() {

		return mManager;
	}

	public static void initialManager(TakePicActivity activity,
			RelativeLayout layout) {

		if (mManager == null) {
			mManager = new CamsetMenuManager(activity, layout);
			mManager.init();
		}
	}

	// 拍照菜单初始化
	public void initUI() {

		mView = (ViewGroup) LayoutInflater.from(mActivity).inflate(
				R.layout.vw_takepic_cam_pic, null);
		mListView = (ListView) mView.findViewById(R.id.set_lv);
		mAdapter = new CamsetMenuAdapter(mActivity);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
	}

	public void initObserver() {

		mObserver = new CamsetObserver();
		addObserver(mObserver);
	}

	/**
	 * The notification runs later on the activity handler's thread instead of inside the click
	 * callback.
	 */
	public void notifyChanged(final int positon) {

		mActivity.getHandler().post(new Runnable() {
			public void run() {
				setChanged();
				notifyObservers(positon);
			}
		});
	}

	public void showMenu() {

		// Deferred open: the listener calls showMenu again when the other menu's hide animation
		// ends.
		if (PicsetMenuManager.getInstance().isShow()) {
			AnimManager.getInstance().addListener(getAnimEndListener());
			PicsetMenuManager.getInstance().hideMenu();
		} else {
			super.showMenu();
			mIsShow = true;
			// The view is attached only the first time; later calls reuse it in place.
			if (mView.getParent() == null) {
				int itemHeight = (int) mActivity.getResources().getDimension(
						R.dimen.set_item_height);
				int width = (int) mActivity.getResources().getDimension(
						R.dimen.set_sec_width);
				// Height fits every adapter row; for example, 5 items at 40 px each give 200 px.
				int height = itemHeight * mAdapter.getCount();
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
						width, height);
				layoutParams
						.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
				int set_width = (int) mActivity.getResources().getDimension(
						R.dimen.set_width);
				int act_main_menu = (int) mActivity.getResources()
						.getDimension(R.dimen.act_main_menu);
				int set_sec_marginb = (int) mActivity.getResources()
						.getDimension(R.dimen.set_sec_marginb);
				// The right margin clears the main settings column (set_marginright plus
				// set_width); the bottom margin is act_main_menu minus set_sec_marginb.
				layoutParams.rightMargin = (int) mActivity.getResources()
						.getDimension(R.dimen.set_marginright)
						+ set_width;
				layoutParams.bottomMargin = act_main_menu - set_sec_marginb;
				// Added hidden; showing it is left to the animation call that follows.
				mView.setVisibility(View.INVISIBLE);
				mLayout.addView(mView, layoutParams);
			}

			AnimManager.getInstance().execVirticalTransAnim(mActivity, mView,
					true);
			mActivity.startCamsetVoice();
		}
	}

	public IOnAnimEndListener getAnimEndListener() {
		return new IOnAnimEndListener() {

			public void onEnd() {

				showMenu();
			}
		};
	}

	public void hideMenu() {

		super.hideMenu();
		mIsShow = false;
		AnimManager.getInstance().execVirticalTransAnim(mActivity, mView,
				false);
		// 隐藏菜单时重置文字颜色
		resetTxtColor();
		mActivity.startSetMenuVoice();
	}

	/**
	 * Detaches the observers and clears the static instance; initialManager must run before
	 * getInstance is used again.
	 */
	public void releaseManager() {

		this.deleteObservers();
		if (mManager != null) {
			mManager = null;
		}
	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		notifyChanged(position);
		UMengManager.onEvent("camset", "s-" + mAdapter.getItem(position));
	}

	/**
	 * Walks only the rows currently attached to the list and sets each left label white; rows
	 * scrolled off screen are not touched.
	 */
	protected void resetTxtColor() {

		for (int i = 0; i < mListView.getChildCount(); i++) {
			TextView view = (TextView) mListView.getChildAt(i)
					.findViewById(R.id.set_txt_left);
			view.setTextColor(mActivity.getResources().getColor(
					R.color.txt_white));
		}
	}

	public ListView getListView() {
		return mListView;
	}

}
