/*
 * Runs a single shared slide-out panel with two seek bars, one for camera zoom (the focus bar) and
 * one for exposure (the light bar). initListener loads the camera's current zoom and exposure into
 * the bars before it attaches a SlideMenuOnSeekListener to them. showMenu closes any open dialog,
 * attaches the panel above slide_left and slides it in. hideMenu slides it out and also hides the
 * main cover.
 */
package cn.talnovex.ui.manager;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import cn.beita.camera.R;
import cn.talnovex.service.listener.SlideMenuOnSeekListener;
import cn.talnovex.service.manager.AnimManager;
import cn.talnovex.service.manager.CameraManager;
import cn.talnovex.ui.TakePicActivity;
import cn.talnovex.utils.DataUtils;

import java.util.Map;

public class SlideMenuManager extends UIManager {

	private RelativeLayout mLayout;
	
	private SeekBar mFocusSeekbar;
	private SeekBar mLightSeekbar;
	
	private SlideMenuOnSeekListener mListener;
	
	private static SlideMenuManager mManager;

	private int mType;
	
	private SlideMenuManager(TakePicActivity activity, RelativeLayout layout) {
		mActivity = activity;
		mLayout = layout;
	}
	
	public static SlideMenuManager getInstance(){
		return mManager;
	}
	
	/**
	 * Builds the instance only once; init runs initUI before initListener, so the seek bars exist
	 * when their listeners are set.
	 */
	public static void initialManager(TakePicActivity activity, RelativeLayout layout){
		if(mManager == null){
			mManager = new SlideMenuManager(activity, layout);	
			mManager.init();
		}
	}

	@Override
	public void initUI() {
		mView = (ViewGroup) LayoutInflater.from(mActivity).inflate(
				R.layout.vw_slide_menu, null);
		mFocusSeekbar = (SeekBar) mView.findViewById(R.id.focus_distance);
		mLightSeekbar = (SeekBar) mView.findViewById(R.id.light_seekbar);
	}
	
	@Override
	public void initListener(){
		super.initListener();
		mListener = new SlideMenuOnSeekListener();
		
		// The listeners are detached first so that the setMax and setProgress calls below do not
		// reach a listener as progress changes.
		mFocusSeekbar.setOnSeekBarChangeListener(null);
		mLightSeekbar.setOnSeekBarChangeListener(null);
		// The exposure range is shifted so that min maps to 0: with min -4, max 4 and current 1,
		// the bar gets max 8 and progress 5. This happens only when DataUtils.isValidate accepts
		// the map. The keys "max", "min" and "current" must each hold a non-null value, because
		// they are unboxed here.
		Map<String, Integer> map = CameraManager.getInstance().mExposure;
		if(DataUtils.isValidate(map)){
			int max = map.get("max") - map.get("min");
			mLightSeekbar.setMax(max);
			int progress = map.get("current") - map.get("min");
			mLightSeekbar.setProgress(progress);
		}
		
		// The zoom bar uses the camera's zoom values directly, running from 0 to getMaxZoom, with
		// no offset.
		mFocusSeekbar.setMax(CameraManager.getInstance().getMaxZoom());
		mFocusSeekbar.setProgress(CameraManager.getInstance().getZoom());
		mFocusSeekbar.setOnSeekBarChangeListener(mListener);
		mLightSeekbar.setOnSeekBarChangeListener(mListener);
	}
	
	@Override
	public void showMenu() {
		super.showMenu();

		// An open dialog is hidden before the panel appears.
		if(DialogManager.getInstance().isDialogShow()){
			DialogManager.getInstance().hideDialog();
		}
		
		// The panel is added to mLayout once; later shows reuse it.
		if(mView.getParent() == null){
			int width = (int) mActivity.getResources().getDimension(R.dimen.act_main_slideleft_width);
			int height = RelativeLayout.LayoutParams.WRAP_CONTENT;
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
			params.addRule(RelativeLayout.ABOVE, R.id.slide_left);
			params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
			mView.setBackgroundResource(R.drawable.slide_left_bg);
			// Math.round turns the dp_20 dimension into the nearest whole pixel, which gives the
			// gap below the panel.
			params.bottomMargin = Math.round(mActivity.getResources().getDimension(R.dimen.dp_20));
			mView.setVisibility(View.INVISIBLE);
			mLayout.addView(mView, params);
		}
		
		// A horizontal translation animation; true slides the panel in, and false in hideMenu
		// slides it out.
		AnimManager.getInstance().execHorizonTransAnim(mActivity, mView, true);
		mIsShow = true;
		mActivity.startFocusLigVoice();
	}
	
	@Override
	public void hideMenu(){
		super.hideMenu();
		
		// Hiding the panel also hides the main cover.
		MainCoverManager.getInstance().hideCoverVis();
		AnimManager.getInstance().execHorizonTransAnim(mActivity, mView, false);
		mIsShow = false;
		mActivity.startMainVoice();
	}
	
	@Override
	public void releaseManager() {
		// Only clears the static instance, so the next initialManager builds a new one.
		if(mManager != null){
			mManager = null;
		}
	}
	
	//获取SeekBar的进度
	public int getFocusDistance(){
		return mFocusSeekbar.getProgress();
	}
	
	//获取SeekBar的进度
	public int getLight(){
		return mLightSeekbar.getProgress();
	}
	
	public SeekBar getFocusSeekbar(){
		return mFocusSeekbar;
	}
	
	public SeekBar getLightSeekbar(){
		return mLightSeekbar;
	}
	
	public SlideMenuOnSeekListener getSeekbarListener() {
		return mListener;
	}

	public int getType() {
		return mType;
	}
	
	public void setType(int type){
		mType = type;
	}
}
