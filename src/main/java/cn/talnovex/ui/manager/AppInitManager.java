/*
 * Runs app startup once: a lazily created singleton uses a flag so that local photo setup, image
 * loader init with a cache path and turning off loader logs happen only on the first call.
 */
package cn.talnovex.ui.manager;

import cn.talnovex.VcameraApp;
import cn.talnovex.service.manager.LocalPhotoManager;
import cn.talnovex.utils.FileUtil;

import com.fans.loader.FanImageLoader;
import com.fans.loader.internal.utils.L;

public class AppInitManager {

	private static AppInitManager sInstance;

	private boolean mHasInitialized;

	public static AppInitManager getInstance() {
		if (sInstance == null) {
			sInstance = new AppInitManager();
		}

		return sInstance;
	}

	public void initailize() {
		if (!mHasInitialized) {
			mHasInitialized = true;
			
			LocalPhotoManager.getInstance().initialize();

			FanImageLoader.init(VcameraApp.getAppContext(),
					FileUtil.getPathByType(2));
			L.writeLogs(false);
		}
	}

}
