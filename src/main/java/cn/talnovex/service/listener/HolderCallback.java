/*
 * Ties the preview surface's lifecycle to the shared CameraManager camera. On creation it stores
 * the holder, opens the camera with preview, lets the activity set up its managers and enables
 * auto focus; on destruction it disables auto focus and releases the camera.
 */
package cn.talnovex.service.listener;

import android.view.SurfaceHolder;

import cn.talnovex.service.manager.CameraManager;
import cn.talnovex.ui.TakePicActivity;
import cn.talnovex.utils.PreferenceUtils;

/**
 * SurfaceView的SurfaceHolder创建回掉类
 * 
 * 
 */
public class HolderCallback implements SurfaceHolder.Callback {

	private SurfaceHolder mHolder;
	private TakePicActivity mActivity;

	public HolderCallback(TakePicActivity activity) {
		mActivity = activity;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		mHolder = holder;

		// The holder must be stored first, because initCamera binds the preview to mHolder.
		initCamera(false);
		mActivity.initManager();
		PreferenceUtils.setCanAutoFocus(true);
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		PreferenceUtils.setCanAutoFocus(false);
		if (mHolder.getSurface() != null) {
			try {
				CameraManager.getInstance().releaseCamera();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * True switches cameras instead of opening one; either way preview is re-bound to the stored
	 * holder and started, and any failure is only printed, leaving preview stopped.
	 */
	public void initCamera(boolean isChangeCam) {

		if (isChangeCam)
			CameraManager.getInstance().changeCamera();
		else
			CameraManager.getInstance().openCamera();

		try {
			CameraManager.getInstance().mCamera.setPreviewDisplay(mHolder);
			CameraManager.getInstance().mCamera.startPreview();
			mActivity.autoFocus();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public SurfaceHolder getHolder() {
		return mHolder;
	}

	public void setHolder(SurfaceHolder holder) {
		this.mHolder = holder;
	}
}
