/*
 * Base for the camera-screen panels. init calls initUI, initListener and initObserver in that
 * order; the base initListener registers for activity destroy, which calls releaseManager.
 * showMenu and hideMenu mark an animation as running and register for AnimManager's end callback,
 * which clears the flag in onEnd.
 */
package cn.talnovex.ui.manager;

import android.view.ViewGroup;

import cn.talnovex.service.listener.IOnActDestroyListener;
import cn.talnovex.service.listener.IOnAnimEndListener;
import cn.talnovex.service.manager.AnimManager;
import cn.talnovex.ui.TakePicActivity;

import java.util.Observable;
import java.util.Observer;

public abstract class UIManager extends Observable implements
		IOnActDestroyListener, IOnAnimEndListener {

	public boolean mIsShow;
	public ViewGroup mView;
	public TakePicActivity mActivity;
	public boolean mIsRunningAnim;

	protected Observer mObserver;
	
	public void init() {
		initUI();
		initListener();
		initObserver();
	}

	public void initUI() {
	}

	/**
	 * Subclasses that override this must call super, or releaseManager never runs on destroy.
	 */
	public void initListener() {
		mActivity.addDestroyListener(this);
	}

	public void initObserver(){
		
	}
	
	@Override
	public void ondetroy() {
		releaseManager();
	}

	public boolean isShow() {
		return mIsShow;
	}

	public void setShow(boolean show) {
		mIsShow = show;
	}
	
	public boolean isRunningAnim(){
		return mIsRunningAnim;
	}
	
	public void setRunningAnim(boolean isRunning) {
		mIsRunningAnim = isRunning;
	}

	/**
	 * Chooses between hiding and showing using mIsShow alone, not mIsRunningAnim.
	 */
	public void toggleMenu() {
		if (mIsShow) {
			hideMenu();
		} else {
			showMenu();
		}
	}

	public ViewGroup getView() {
		return mView;
	}

	public void showMenu() {
		setRunningAnim(true);
		AnimManager.getInstance().addListener(this);
	}

	public void hideMenu() {
		setRunningAnim(true);
		AnimManager.getInstance().addListener(this);
	}

	@Override
	public void onEnd() {
		setRunningAnim(false);
	}

	public abstract void releaseManager();

}
