/*
 * Opens a connection for the given URL and casts it to HttpURLConnection, so only http or https
 * URLs work.
 */
package cn.talnovex.service.net;

import android.content.Context;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 网络连接工具类
 */
public class HttpUtil {

	public static HttpURLConnection getHttpUrlConnection(URL url, Context context) throws IOException {
		return (HttpURLConnection) url.openConnection();
	}
}
