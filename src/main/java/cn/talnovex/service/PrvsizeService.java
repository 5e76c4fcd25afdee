/*
 * Lazily creates one shared PrvsizeService and forwards table SQL, preview-size list inserts and
 * the full size query to a single TDPreviewSize.
 */
package cn.talnovex.service;

import android.hardware.Camera;

import cn.talnovex.dao.TDPreviewSize;
import cn.talnovex.domain.PictureViewSize;

import java.util.List;

public class PrvsizeService {

	private static PrvsizeService mPrvsizeService = null;
	private TDPreviewSize mTDPrvSizes = null;

	private PrvsizeService() {
		super();
		mTDPrvSizes = new TDPreviewSize();
	}

	/**
	 * Creates the instance on the first call only; later calls get that same object.
	 */
	public static PrvsizeService getInstance() {
		if (mPrvsizeService == null) {
			mPrvsizeService = new PrvsizeService();
		}
		return mPrvsizeService;
	}

	public String getCreateSQL() {
		return mTDPrvSizes.getCreateSQL();
	}

	public void insertListSize(List<Camera.Size> sizes,int cameraId) {
		mTDPrvSizes.insertListSize(sizes,cameraId);
	}

	public List<PictureViewSize> findAllSize() {
		return mTDPrvSizes.findAllSize();
	}

}
