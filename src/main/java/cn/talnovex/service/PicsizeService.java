/*
 * Lazily creates one shared PicsizeService and forwards table SQL, picture-size list inserts, and
 * per-camera user-set lookups and writes to a single TDPicSizes.
 */
package cn.talnovex.service;

import android.hardware.Camera;

import cn.talnovex.dao.TDPicSizes;
import cn.talnovex.domain.PictureViewSize;

import java.util.List;

public class PicsizeService {

	private static PicsizeService mPicsizeService = null;
	private TDPicSizes mTDPicSizes = null;

	private PicsizeService() {
		super();
		mTDPicSizes = new TDPicSizes();

	}

	/**
	 * Builds the instance on first use and returns the same object on every later call.
	 */
	public static PicsizeService getInstance() {
		if (mPicsizeService == null) {
			mPicsizeService = new PicsizeService();
		}
		return mPicsizeService;
	}

	public String getCreateSQL() {
		return mTDPicSizes.getCreateSQL();
	}

	public void insertListSize(List<Camera.Size> sizes,int cameraId) {
		mTDPicSizes.insertListSize(sizes,cameraId);
	}

	public List<PictureViewSize> findAllUnsetSize() {
		return mTDPicSizes.findAllUnSetSize();
	}

	/**
	 * The cameraId selects which camera's stored choice is returned.
	 */
	public PictureViewSize getUserset(int cameraId) {
		return mTDPicSizes.getUserset(cameraId);
	}

	public void insertUsersetByCameraId(PictureViewSize ps,int cameraId) {
		mTDPicSizes.insertUserset(ps,cameraId);
	}

}
