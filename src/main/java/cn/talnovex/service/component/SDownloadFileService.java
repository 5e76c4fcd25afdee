/*
 * Downloads one file on a background thread and, on success, opens the package installer for it.
 * The last path segment of the URL names the file. The body goes to a .temp file under external
 * storage /VTMG/apk/ and is renamed to the final name once fully written. onPreExecute shows a
 * starting toast, doInBackground returns OK or ERROR, and onPostExecute either installs the file
 * or shows a failure toast.
 */
package cn.talnovex.service.component;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import cn.beita.camera.R;
import cn.talnovex.service.net.HttpUtil;
import cn.talnovex.utils.DeviceUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/*
 * 文件下载服务类，文件下载(异步)
 * 主要功能，文件下载，下载完成后安装，处理下载异常
 */
public class SDownloadFileService extends AsyncTask<String, Void, Integer> {

	public static final int THREADNUM = 3;
	/**
	 * Result codes passed from doInBackground to onPostExecute.
	 */
	public static final int OK = 1;
	public static final int ERROR = 2;

	private int mIndex = 0;

	// 锁，条件信号
	private static final Lock mLock = new ReentrantLock();
	private static final Condition mCondition = mLock.newCondition();

	private Context mContext = null;

	/**
	 * Kept as a field so the finally block can disconnect it on every exit path.
	 */
	private HttpURLConnection mConn;

	/**
	 * Written in doInBackground and read in onPostExecute to find the file to install.
	 */
	private String mFileName;

	private static final String USERAGENT = "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; SV1)";

	public SDownloadFileService(Context context) {
		this.mContext = context;
	}

	@Override
	protected void onPreExecute() {
		// 提示开始下载
		Toast.makeText(mContext, R.string.act_downloading, Toast.LENGTH_SHORT)
				.show();
	}

	/**
	 * 返回 OK 时，文件已下载（或已存在）；返回 ERROR 时，下载失败。
	 */
	@Override
	protected Integer doInBackground(String... params) {

		try {
			String urlS = params[0];
			mFileName = urlS.substring(urlS.lastIndexOf("/") + 1);
			mConn = HttpUtil.getHttpUrlConnection(getUrl(urlS), mContext);
			if (mConn != null) {
				mConn.setRequestMethod("GET");
				mConn.setRequestProperty("User-Agent", USERAGENT);
				// Both connect and read give up after 15000 ms, i.e. 15 seconds.
				mConn.setConnectTimeout(15000);
				mConn.setReadTimeout(15000);
				int code = mConn.getResponseCode();
				if (HttpURLConnection.HTTP_OK == code) {
					String tempName = getTempFileName(mFileName);
					String filepath = getApkFileName(mFileName);

					File temp = new File(tempName);
					File target = new File(filepath);
					// A target over 1024 bytes counts as already downloaded, and the body is not
					// read. This check runs only after a 200 response, so a failing request still
					// returns ERROR.
					if (target.exists() && target.length() > 1024) {
						return OK;
					}
					if (temp.exists()) {
						temp.delete();
					}
					InputStream ins = mConn.getInputStream();
					FileOutputStream fos = new FileOutputStream(temp);
					try {
						byte[] buffer = new byte[1024];
						int len = 0;
						while ((len = ins.read(buffer)) != -1) {
							fos.write(buffer, 0, len);
						}
						fos.flush();
					} finally {
						fos.close();
						ins.close();
					}
					// When the temp and target names differ, the final name appears only after the
					// whole body is written, so the size check above never sees a target still
					// being filled.
					temp.renameTo(target);
					return OK;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (mConn != null) {
				mConn.disconnect();
			}
		}
		// Reached for a non-200 code, a null connection or any exception thrown above.
		return ERROR;
	}

	@Override
	protected void onPostExecute(Integer result) {
		switch (result) {
		case OK:
			install(mFileName);
			break;
		case ERROR:
			Toast.makeText(mContext, R.string.act_download_fail,
					Toast.LENGTH_SHORT).show();
			break;
		}
	}

	private URL getUrl(String urlS) {
		URL url = null;
		try {
			url = new URL(urlS);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		return url;
	}

	/**
	 * Also creates the /VTMG/apk folder if it is missing, so callers can write to the returned
	 * path directly.
	 */
	private String getApkFileName(String filename) {
		StringBuilder sb = new StringBuilder(DeviceUtils.getExternalStorage());
		sb.append("/VTMG/apk/").append(filename);
		File target = new File(sb.toString());
		File parent = target.getParentFile();
		if (!parent.exists() || !parent.isDirectory()) {
			parent.mkdirs();
		}
		return target.getAbsolutePath();
	}

	/**
	 * replaceAll treats '.apk' as a regular expression, so the dot matches any character.
	 * 'cam.apk' becomes 'cam.temp', while a name with no match stays as is and shares the target's
	 * path.
	 */
	private String getTempFileName(String filename) {
		String temp = filename.replaceAll(".apk", ".temp");
		StringBuilder sb = new StringBuilder(DeviceUtils.getExternalStorage());
		sb.append("/VTMG/apk/").append(temp);

		File target = new File(sb.toString());
		File parent = target.getParentFile();
		if (!parent.exists() || !parent.isDirectory()) {
			parent.mkdirs();
		}
		return target.getAbsolutePath();
	}

	/**
	 * Recomputes the path from the file name and asks the system to view it as an Android package
	 * archive through a file: Uri.
	 */
	public void install(String filename) {
		File file = new File(getApkFileName(filename));
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		mContext.startActivity(intent);
	}

	private class DownloadTask extends Thread {
		String filename;
		int startposition;
		int endposition;

		public DownloadTask(String filename, int startposition, int endposition) {
			super();
			this.filename = filename;
			this.startposition = startposition;
			this.endposition = endposition;
		}

		@Override
		public void run() {
			try {
				mConn = HttpUtil.getHttpUrlConnection(getUrl(filename),
						mContext);
				String filepath = getApkFileName(filename);
				if (mConn != null) {
					mConn.setRequestMethod("GET");
					mConn.setConnectTimeout(15000);
					mConn.setRequestProperty("User-Agent", USERAGENT);
					mConn.setRequestProperty("Range", "bytes=" + startposition
							+ "-" + endposition);
					int code = mConn.getResponseCode();
					if (HttpURLConnection.HTTP_OK == code) {
						InputStream ins = mConn.getInputStream();
						RandomAccessFile file = new RandomAccessFile(filepath,
								"rwd");
						file.seek(startposition);
						byte[] buffer = new byte[1024];
						int len = 0;

						while ((len = ins.read(buffer)) != -1) {
							file.write(buffer, 0, len);
						}
						file.close();
						ins.close();
						mIndex++;
						if (mIndex == THREADNUM) {
							mCondition.notifyAll();
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				mCondition.notifyAll();
			}
		}

	}

}
