/*
 * Decodes an image file on this thread, applies a color effect, writes the result back over the
 * same path, then hands the file to the media scanner and broadcasts the gallery position. run()
 * reads the path, color type, position and listener fields directly, so callers set them before
 * start(). The listener fires once decoding is done, before the effect and save. When the scan
 * yields a media URI whose last segment is all digits, that id is stored in LocalPhotoManager,
 * broadcast and saved as the last photo id.
 */
package cn.talnovex.domain;

import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.text.TextUtils;

import cn.talnovex.VcameraApp;
import cn.talnovex.dao.constant.ConstantValues;
import cn.talnovex.service.listener.OnLoadBitmapFinishListener;
import cn.talnovex.service.manager.LocalPhotoManager;
import cn.talnovex.utils.BitmapUtils;
import cn.talnovex.utils.ComponentUtils;
import cn.talnovex.utils.PreferenceUtils;
import cn.talnovex.utils.log.LogUtils;

public class CompressBmpThread extends Thread {

	private static final String TAG = "CompressBmpThread";
	private String mFilePath;
	private int mColorType;
	private OnLoadBitmapFinishListener mListener;
	private int mPosition;
	
	@Override
	public void run() {
		Bitmap bitmap = null;
		try {
			// First try a full-resolution decode with sample size 1, and fall back to a smaller
			// decode only if memory runs out.
			bitmap = BitmapUtils.loadBitmap(mFilePath, 1);
		} catch (OutOfMemoryError e) {
			LogUtils.e(TAG, "OutOfMemoryError in CompressBmpThread");
			// Retry with a sample size derived from the shorter image side
			int shorterSide = BitmapUtils.getMinDis(mFilePath);
			// For example, a shorter side three times ConstantValues.PIC_WIDTH gives a sample size
			// of 3. A side well under that width rounds to 0, so the next line clamps the size to
			// 1.
			int sampleSize = Math
					.round(shorterSide / ConstantValues.PIC_WIDTH);
			sampleSize = Math.max(sampleSize, 1);
			bitmap = BitmapUtils.loadBitmap(mFilePath, sampleSize);
		}
		
		if(mListener != null)
			mListener.onLoadBitmapFinish();
		
		// execEffec may return null, and then the unfiltered bitmap is saved as is.
		Bitmap temp = BitmapUtils.execEffec(bitmap, mColorType);
		if(temp != null){
			bitmap = temp;
		}
		
		BitmapUtils.saveBitmap(bitmap, mFilePath);
		// The pixel memory is freed right after saving, so the bitmap must not be touched after
		// this line.
		bitmap.recycle();
		
		savePhoto(mFilePath);
		
		// The broadcast carries mPosition under the key "position", so a gallery receiver can tell
		// which item finished.
		ComponentUtils.sendIntBroadcast("action_gallery", "category_gallery", "position", mPosition);
	}
	
	private void savePhoto(final String lastPath) {
		MediaScannerConnection.scanFile(VcameraApp. getAppContext(), new String[] { lastPath },
				new String[] { "image/jpeg" }, new MediaScannerConnection.OnScanCompletedListener() {
					@Override
					public void onScanCompleted(String path, Uri uri) {
						if (uri != null) {
							String url = uri.toString();
							// The last path segment of the returned media URI is taken as the row
							// id, and isDigitsOnly guards Integer.valueOf from non-numeric
							// segments.
							String indexs = url.substring(url.lastIndexOf("/") + 1);
							if (TextUtils.isDigitsOnly(indexs)) {
								Integer code = Integer.valueOf(indexs);
								LocalPhotoManager.getInstance().put2Map(code, path);
								
								ComponentUtils.sendIntBroadcast("photo_action", "photo_category",
										"key_path_id", code);
								PreferenceUtils.putInt("last_photo_id", code);
							}
						}
					}
				});
	}

	public void setListener(OnLoadBitmapFinishListener listener) {
		this.mListener = listener;
	}

	public String getFilePath() {
		return mFilePath;
	}

	public void setFilePath(String filePath) {
		this.mFilePath = filePath;
	}

	public int getColorType() {
		return mColorType;
	}

	public void setColorType(int colorType) {
		this.mColorType = colorType;
	}

	public int getPosition() {
		return mPosition;
	}

	public void setPosition(int position) {
		this.mPosition = position;
	}

}
