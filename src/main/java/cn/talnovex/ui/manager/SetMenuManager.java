/*
 * Runs the settings menu panel of the camera screen as a single shared instance. initManager
 * creates it and runs init; the list is built in initUI, and a row click is passed to observers as
 * its position on the activity's handler. showMenu attaches the panel above main_menu and scales
 * it in. hideMenu first closes an open camera-settings or picture-settings submenu and comes back
 * through an animation-end listener, so the panel itself closes last.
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
import cn.talnovex.service.listener.IOnActDestroyListener;
import cn.talnovex.service.listener.IOnAnimEndListener;
import cn.talnovex.service.manager.AnimManager;
import cn.talnovex.service.manager.UMengManager;
import cn.talnovex.service.observer.SetMenuObserver;
import cn.talnovex.ui.TakePicActivity;
import cn.talnovex.ui.adapter.SetMenuAdapter;

public class SetMenuManager extends UIManager implements AdapterView.OnItemClickListener, IOnActDestroyListener {

	private RelativeLayout mLayout;
	private ListView mListView;
	private SetMenuAdapter mAdapter;
	
	private static SetMenuManager mManager;
	
	/**
	 * Private so that initManager is the only way to build it; the fields set here must exist
	 * before init runs initUI and initListener.
	 */
	private SetMenuManager(TakePicActivity activity, RelativeLayout layout) {
		mActivity = activity;
		mLayout = layout;
	}
	
	/**
	 * Only the first call builds the instance; later calls are ignored, whatever their arguments,
	 * until releaseManager clears it.
	 */
	public static void initManager(TakePicActivity activity, RelativeLayout layout) {
		if(mManager == null){
			mManager = new SetMenuManager(activity, layout);
			mManager.init();
		}
	}

	/**
	 * Returns null before initManager and after releaseManager.
	 */
	public static SetMenuManager getInstance(){
		return mManager;
	}
	
	@Override
	public void initUI() {
		// Inflated without a parent; it is attached to mLayout only on the first showMenu.
		mView = (ViewGroup) LayoutInflater.from(mActivity).inflate(R.layout.vw_takepic_setmenu, null);
		mListView = (ListView) mView.findViewById(R.id.set_lv);
		
		mAdapter = new SetMenuAdapter(mActivity);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
	}
	
	
	@Override
	public void initObserver(){
		mObserver = new SetMenuObserver();
		addObserver(mObserver);
	}
	
	/**
	 * Posting defers the notification to the activity's handler instead of running it inside the
	 * click callback; the position is boxed as an Integer for the observers.
	 */
	public void notifyChanged(final int position){
		mActivity.getHandler().post(new Runnable() {
			@Override
			public void run() {
				// Observable.notifyObservers does nothing unless the changed flag is set first.
				setChanged();
				notifyObservers(Integer.valueOf(position));
			}
		});
	}
	
	@Override
	public void showMenu() {
		// super marks an animation as running and registers this for its end, so onEnd later
		// clears the flag and resets the row colors.
		super.showMenu();
		// The panel is added to mLayout once; later shows reuse the attached view.
		if(mView.getParent() == null){
			int width = (int) mActivity.getResources().getDimension(R.dimen.set_width);
			int hight = (int) mActivity.getResources().getDimension(R.dimen.set_height);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, hight);
			// Sized from dimension resources and pinned above main_menu at the right edge of
			// mLayout, with a right margin.
			params.addRule(RelativeLayout.ABOVE, R.id.main_menu);
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
			params.rightMargin = (int) mActivity.getResources().getDimension(R.dimen.set_marginright);
			mView.setVisibility(View.INVISIBLE);
			mLayout.addView(mView, params);
		}
		
		AnimManager.getInstance().execScaleAnim(mView, true);
		
		mIsShow = true;
		mActivity.startSetMenuVoice();
	}
	
	@Override
	public void hideMenu() {
		// Checks the camera-settings submenu before the picture-settings one, and closes only one
		// of them per call. For example, if the camera submenu is open, it is hidden; when its
		// animation ends, the listener calls hideMenu again, which now checks the picture submenu
		// or hides this panel.
		if(CamsetMenuManager.getInstance().isShow()){
			AnimManager.getInstance().addListener(getAnimListener());
			CamsetMenuManager.getInstance().hideMenu();
		}else if(PicsetMenuManager.getInstance().isShow()) {
			AnimManager.getInstance().addListener(getAnimListener());
			PicsetMenuManager.getInstance().hideMenu();
		}else{
			// This panel's own hide runs only once neither submenu reports that it is showing.
			super.hideMenu();
			
			AnimManager.getInstance().execScaleAnim(mView, false);
			mIsShow = false;
			mActivity.startMainMenuVoice();
		}
	}
	
	/**
	 * Each call makes a new listener whose onEnd calls this instance's hideMenu again.
	 */
	private IOnAnimEndListener getAnimListener(){
		return new IOnAnimEndListener() {
			@Override
			public void onEnd() {
				hideMenu();
			}
		};
	}

	@Override
	public void releaseManager(){
		// Removes all observers and clears the static instance, so the next initManager builds a
		// new manager; UIManager.ondetroy calls this on activity destroy.
		deleteObservers();
		if(mManager != null){
			mManager = null;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		notifyChanged(position);
		// Sends an analytics event "set" whose label is "s-" followed by the clicked adapter item.
		UMengManager.onEvent("set", "s-" + mAdapter.getItem(position));
	}
	
	/**
	 * Walks only the rows the ListView currently has attached, from getChildCount, not every
	 * adapter item, and sets each left label to txt_white.
	 */
	protected void resetTxtColor() {
		for(int i = 0; i < mListView.getChildCount(); i++){
			TextView left = (TextView) mListView.getChildAt(i).findViewById(
					R.id.set_txt_left);
			left.setTextColor(mActivity.getResources().getColor(R.color.txt_white));
		}
	}
	
	public ListView getListView(){
		return mListView;
	}

	@Override
	public void onEnd() {
		// super clears the running-animation flag before the row colors are reset.
		super.onEnd();
		resetTxtColor();
	}
}
