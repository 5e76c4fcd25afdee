/*
 * The caller sets the post params and an optional listener, then executes with one TaskParams.
 * doInBackground builds the whole body in memory before it opens the output stream, reads the full
 * reply, and hands its UTF-8 text to the parser. onPostExecute then passes the resulting
 * TaskResult to the listener on the UI thread.
 */
package cn.talnovex.service.net;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import cn.talnovex.VcameraApp;
import cn.talnovex.service.net.parser.IParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.UUID;

import org.apache.http.NameValuePair;

/**
 * 网络请求任务：后台发送表单 POST，带图片时发送 multipart POST（图片为 JPEG）；
 * 解析器的结果与 HTTP 状态码在 UI 线程交给监听器。连接失败时状态码为 0，内容为 null。
 */
public class RequestTask extends AsyncTask<TaskParams, Void, TaskResult> implements ICancelable {

	private IParser mParser;
	private Bitmap mBitmap;
	/**
	 * Name of the image part, also used as its file name with .jpg appended.
	 */
	private String mPartName;
	/**
	 * Must be set before execute; the loop reads it without a null check, and a null list ends in
	 * the catch with code 0.
	 */
	private List<NameValuePair> mPostParams;
	private ITaskFinishListener mListener;

	public RequestTask(IParser parser) {
		// Without a bitmap, the request is sent as url-encoded form data.
		this(parser, null, null);
	}

	public RequestTask(IParser parser, Bitmap bitmap, String partName) {
		mParser = parser;
		mBitmap = bitmap;
		mPartName = partName;
	}

	public void setTaskFinishListener(ITaskFinishListener listener) {
		mListener = listener;
	}

	public void setPostParams(List<NameValuePair> postParams) {
		mPostParams = postParams;
	}

	/* 取消请求，ICancelable 的 cancel(boolean) 由 AsyncTask 实现；取消后监听器收不到结果 */
	public void cancel() {
		// Passing true interrupts the background thread if the task is already running.
		cancel(true);
	}

	@Override
	protected TaskResult doInBackground(TaskParams... params) {
		int code = 0;
		Object content = null;
		HttpURLConnection conn = null;
		try {
			// Only params[0] is read, and it must hold the "url" and "httpmethod" entries.
			conn = HttpUtil.getHttpUrlConnection(new URL(params[0].get("url")), VcameraApp.getAppContext());
			conn.setRequestMethod(params[0].get("httpmethod"));
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			// Output is always enabled because every request writes a body, even an empty one.
			conn.setDoOutput(true);
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			// A random UUID serves as the multipart boundary, so it is unlikely to appear inside a
			// field value or the JPEG bytes.
			String boundary = UUID.randomUUID().toString();
			for (NameValuePair pair : mPostParams) {
				if (mBitmap != null) {
					write(body, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + pair.getName()
							+ "\"\r\n\r\n" + pair.getValue() + "\r\n");
				} else {
					// The & separator is added only once the body has content; for example, pairs
					// a=1 and b=2 give a=1&b=2.
					write(body, (body.size() > 0 ? "&" : "") + URLEncoder.encode(pair.getName(), "UTF-8") + "="
							+ URLEncoder.encode(pair.getValue(), "UTF-8"));
				}
			}
			if (mBitmap != null) {
				conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
				// The image part comes after all text fields, and its header ends with the blank
				// line that precedes the raw bytes.
				write(body, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + mPartName
						+ "\"; filename=\"" + mPartName + ".jpg\"\r\nContent-Type: image/jpeg\r\n\r\n");
				// JPEG at quality 90 is written straight into the in-memory body, between the part
				// header and the closing boundary.
				mBitmap.compress(Bitmap.CompressFormat.JPEG, 90, body);
				// The closing boundary ends with -- to mark the last part.
				write(body, "\r\n--" + boundary + "--\r\n");
			} else {
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			}
			OutputStream out = conn.getOutputStream();
			out.write(body.toByteArray());
			out.close();
			// The status is stored before the body is read, so it survives a failure while reading
			// or parsing.
			code = conn.getResponseCode();
			// 非 2xx 时 getInputStream 抛出异常，内容保持 null
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream answer = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len;
			while ((len = in.read(buffer)) != -1) {
				answer.write(buffer, 0, len);
			}
			in.close();
			// A parser exception is caught below as well, leaving content null with the real
			// status code.
			content = mParser.parse(answer.toString("UTF-8"));
		} catch (Exception e) {
			// Every failure lands here: code stays 0 if no response was received, and content
			// stays null.
			e.printStackTrace();
		} finally {
			if (conn != null) {
				// Runs on success and failure alike, releasing the connection.
				conn.disconnect();
			}
		}
		return new TaskResult(code, content);
	}

	private static void write(ByteArrayOutputStream out, String text) throws IOException {
		out.write(text.getBytes("UTF-8"));
	}

	@Override
	protected void onPostExecute(TaskResult result) {
		// The listener is optional; without one, the result is dropped.
		if (mListener != null) {
			mListener.onTaskFinished(result);
		}
	}
}
