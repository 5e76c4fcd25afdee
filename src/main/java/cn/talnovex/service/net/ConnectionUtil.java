/*
 * Answers one question through the application context's ConnectivityManager: whether the active
 * network exists and is connected.
 */
package cn.talnovex.service.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.talnovex.VcameraApp;

/**
 * 网络状态工具类
 */
public class ConnectionUtil {

	/* 是否有已连接的网络 */
	public static boolean hasInternet() {
		ConnectivityManager manager = (ConnectivityManager) VcameraApp.getAppContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// No active network gives a null NetworkInfo, which counts as offline.
		return info != null && info.isConnected();
	}
}
