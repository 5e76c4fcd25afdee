/*
 * Lazily creates one shared CameraService and passes each call, whether the create SQL, a lookup
 * by type and camera type, or an insert, straight through to the single TDCamera it holds.
 */
package cn.talnovex.service;

import cn.talnovex.dao.TDCamera;

public class CameraService {
	private static CameraService mCameraService = null;
	private TDCamera mTDCamera = null;

	private CameraService() {
		super();
		mTDCamera = new TDCamera();
	}

	/**
	 * Builds the instance on the first call; every later call returns that same object.
	 */
	public static CameraService getInstance() {
		if (mCameraService == null) {
			mCameraService = new CameraService();
		}
		return mCameraService;
	}

	public String getCreateSQL() {
		return mTDCamera.getCreateSQL();
	}

	public String getData(int type, int cameratype) {
		return mTDCamera.getData(type, cameratype);
	}

	public void insertData(int type, String name,int cameratype) {
		mTDCamera.insertData(type, name,cameratype);
	}
}
