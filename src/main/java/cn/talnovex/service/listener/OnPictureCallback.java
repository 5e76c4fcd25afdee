/*
 * Saves each captured JPEG on a background thread and chains burst shots. onPictureTaken queues
 * the save, then restarts preview and re-enables auto focus. The save decodes the bytes, mirrors
 * front-camera shots, writes a JPEG under a free time-stamped name, has the media scanner index
 * it, and records the result in preferences, LocalPhotoManager and a broadcast. The static mCount
 * holds the burst shots left: each save decrements it and shoots again while it stays positive,
 * and any failure resets it to zero.
 */
package cn.talnovex.service.listener;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.text.TextUtils;

import cn.talnovex.VcameraApp;
import cn.talnovex.service.manager.CameraManager;
import cn.talnovex.service.manager.LocalPhotoManager;
import cn.talnovex.service.manager.ThreadManager;
import cn.talnovex.utils.ComponentUtils;
import cn.talnovex.utils.DeviceUtils;
import cn.talnovex.utils.FileUtil;
import cn.talnovex.utils.PreferenceUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/** 照相完成回掉，处理生成的bitmap */
@SuppressLint("SimpleDateFormat")
public class OnPictureCallback implements Camera.PictureCallback {

	/**
	 * Shared by every instance; TakepicActListener sets it from the continue_take preference and
	 * starts no new shot while it is above zero.
	 */
	private static int mCount = 0;
	private Context mContext;
	private boolean mIsFrontCamera;
	private File mFile;

	public OnPictureCallback(Context context, boolean isFrontCamera) {
		mContext = context;
		mIsFrontCamera = isFrontCamera;
	}

	public static void setCount(int count) {
		mCount = count;
	}

	public static int getCount() {
		return mCount;
	}

	@Override
	public void onPictureTaken(final byte[] data, Camera camera) {
		try {
			ThreadManager.getManager().execTaskInThread(getRunnable(data));
		} finally {
			// Android stops preview after a capture, so it is restarted here, in finally so this
			// happens even if queuing the save throws.
			CameraManager.getInstance().mCamera.startPreview();
			PreferenceUtils.setCanAutoFocus(true);
		}
	}

	private Runnable getRunnable(final byte[] data) {
		return new Runnable() {

			@Override
			public void run() {
				FileOutputStream out = null;
				if(PreferenceUtils.getBoolean("external")){
				    String seePath = DeviceUtils.getSecondExterPath();
                    if(TextUtils.isEmpty(seePath)){
                        DeviceUtils.getFirstExterPath();
                    }
				} else {
				    DeviceUtils.getFirstExterPath();
				}

				File destDir = new File(FileUtil.getPathByType(FileUtil.TYPE_PICTURE));
				SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
				// The name has one-second precision, e.g. "VTMG" plus 14 digits. A second that an
				// earlier shot (say of a burst) already named moves on to the next free one.
				long time = System.currentTimeMillis();
				while (new File(destDir, "VTMG" + dateFormat.format(new Date(time)) + ".jpg").exists()) {
					time += 1000;
				}
				String name = "VTMG" + dateFormat.format(new Date(time));

				mFile = new File(destDir, name + ".jpg");

				try {
					out = new FileOutputStream(mFile);

					// 1. 获得源图bitmap并做通用处理
					BitmapFactory.Options opts = new BitmapFactory.Options();
					opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
					opts.inPurgeable = true;
					opts.inInputShareable = true;

					// 2. 进行镜像处理
					Bitmap srcBmp = BitmapFactory.decodeByteArray(data, 0,
							data.length, opts);
					Bitmap mirrorImgBmp = null;
					// If the bytes cannot be decoded nothing is written, but the burst count still
					// drops below.
					if (srcBmp != null) {
						Matrix matrix = null;

						// Only front-camera shots get a matrix; otherwise the decoded bitmap is
						// written unchanged.
						if (mIsFrontCamera) {
							matrix = mirror(new Matrix());
						}

						 if (matrix != null) {
						 mirrorImgBmp = Bitmap.createBitmap(srcBmp, 0, 0,
						 srcBmp.getWidth(), srcBmp.getHeight(), matrix, true);
						 srcBmp.recycle();
						 }

						// 3. 保存照片并通知媒体库扫描
						String url = mFile.getAbsolutePath();

						if (mirrorImgBmp != null)
                            mirrorImgBmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
						else
						    srcBmp.compress(Bitmap.CompressFormat.JPEG, 100, out);

                        MediaScannerConnection.scanFile(VcameraApp.getAppContext(), new String[] {url},
                                new String[] {"image/jpeg"}, new MediaScannerConnection.OnScanCompletedListener() {

									@Override
									public void onScanCompleted(String path,Uri uri) {
										if(uri != null){
										    //拍照后把图片加入LocalPhotoManager，并发送广播
										    String uriText = uri.toString();
										    // The media id is the URI's last path segment, e.g.
										    // ".../media/42" gives 42; a non-numeric tail records
										    // nothing.
										    String index = uriText.substring(uriText.lastIndexOf("/")+1);
										    if(TextUtils.isDigitsOnly(index)){
	                                            Integer id = Integer.valueOf(index);
	                                            LocalPhotoManager.getInstance().put2Map(id,path);
	                                            ComponentUtils.sendIntBroadcast("photo_action", "photo_category", "key_path_id", id);
	                                            PreferenceUtils.putInt("last_photo_id", id);
										    }
		                                    
										}
									}
								});

                        PreferenceUtils.putString("last_photo", url);
					}

					// With count 3 this saves three photos, each next shot requested from this
					// thread; a single tap leaves the count at 0, so it becomes -1, which the
					// shutter still treats as idle.
					mCount--;
					if (mCount > 0) {
						CameraManager.getInstance().takePicture(mContext);
					}
				} catch (Exception e) {
					// The burst ends here, so the shutter takes new shots again.
					mCount = 0;
					e.printStackTrace();
				} catch (OutOfMemoryError e) {
					mCount = 0;
					// 删除不完整的文件
					if (mFile.exists()) {
						// Only a file under 10 bytes counts as incomplete; a larger partial file
						// is kept.
						if (mFile.length() < 10) {
							mFile.delete();
						}
					}
					e.printStackTrace();
				} finally {
					if (out != null) {
						try {
							out.close();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		};
	}

	// 水平镜像变换
	private Matrix mirror(Matrix matrix) {
		Matrix flip = new Matrix();
		// The -1 negates x, flipping left to right: point (10, 5) maps to (-10, 5), and
		// createBitmap shifts the result back into positive coordinates.
		float[] mirrorY = { -1, 0, 0, 0, 1, 0, 0, 0, 1 };
		flip.setValues(mirrorY);

		// 矩阵matrix和flip相乘
		matrix.postConcat(flip);
		// postConcat applies flip after matrix's existing transform. The matrix passed in is
		// modified and returned.
		return matrix;
	}
}
