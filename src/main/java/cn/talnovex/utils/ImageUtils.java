/*
 * Decodes and scales bitmaps: getBitmap subsamples an image file against the screen height stored
 * in PreferenceUtils, sampleBitmap re-encodes a bitmap as JPEG and decodes it smaller, and
 * loadBitmapFromView renders a view into a new bitmap. The two display overloads hand a batch of
 * album or picture items to the ThreadManager pool, call each item's display with the given height
 * and handler, and then call the listener's onEnd on that pool thread.
 */
package cn.talnovex.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import cn.talnovex.domain.GalleryAblumItem;
import cn.talnovex.domain.GalleryPictureItem;
import cn.talnovex.service.listener.IOnLoadBitmapEndListener;
import cn.talnovex.service.manager.ThreadManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Function：图片加载类
 */

public class ImageUtils {

	/**
	 * Function: 不管图片大小，均按规定的屏高进行显示
	 * @param path
	 * @return
     */
	public static Bitmap getBitmap(String path) {

		Bitmap bitmap;
		if(!TextUtils.isEmpty(path)){
			BitmapFactory.Options options = new BitmapFactory.Options();
			// The first decode fills only outWidth and outHeight without allocating pixels.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, options);
			// 计算缩放比
			int size;
			// The longer side is compared with the screen height, so portrait and landscape images
			// are scaled alike.
			if(options.outHeight > options.outWidth){
				size = options.outHeight;
			}else{
				size = options.outWidth;
			}
			int s_height  =  PreferenceUtils.getInt("scrheight");
			// E.g. a longer side of 4000 against a stored height of 1920 gives 2.08, rounded to 2;
			// the decoder rounds inSampleSize down to a power of two, so 3 behaves as 2.
			int ratio = Math.round((float) size / (float)s_height);
			// Images smaller than about half the screen height round to 0 and are clamped to 1,
			// meaning full size.
			if (ratio <= 1) {
				ratio = 1;
			}

			options.inJustDecodeBounds = false;
			options.inSampleSize = ratio;
			// RGB_565 uses two bytes per pixel and drops alpha, halving memory against ARGB_8888.
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			bitmap = BitmapFactory.decodeFile(path, options);
		}else{
			bitmap = null;
		}
		return bitmap;
	}

	/**
	 * Function:加载相册，每个Ablum吧的第一张图片
	 * @param items
	 * @param height
	 * @param handler
     * @param listener
     */
	public static void display(final GalleryAblumItem[] items, final int height, final Handler handler, final IOnLoadBitmapEndListener listener) {
		// The loop runs on a pool thread, so the caller returns at once.
		ThreadManager.getManager().execTaskInThreadPool(new Runnable() {
			@Override
			public void run() {
				for (GalleryAblumItem item : items) {
					item.display(height, handler);
				}
				if(listener != null){
					// onEnd runs on the pool thread after every item's display call has returned,
					// not on the caller's thread.
					listener.onEnd();
				}
			}
		});
	}

	/**
	 * Function:加载相册里的图片
	 * @param beans
	 * @param height
	 * @param handler
     * @param listener
     */
	public static void display(final GalleryPictureItem[] beans, final int height, final Handler handler, final IOnLoadBitmapEndListener listener) {
		ThreadManager.getManager().execTaskInThreadPool(new Runnable() {
			@Override
			public void run() {
				for (GalleryPictureItem bean : beans) {
					// Null entries in the picture array are skipped.
					if(bean != null){
						bean.display(height, handler);
					}
				}
				if(listener != null){
					listener.onEnd();
				}
			}
		});
	}

	/**
	 * Function: 获取View上的图片
	 * @param v
	 * @return
     */
	public static Bitmap loadBitmapFromView(View v) {
		// 根据需要生成的图片的视图尺寸生成一个bitmap
		Bitmap bitmap = null;
		try {
			if (v == null) {
				bitmap = null;
			} else {
				int w = v.getWidth();
				int h = v.getHeight();

				// createBitmap throws for a width or height of 0, such as a view not yet laid out,
				// and the catch below turns that into null.
				bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(bitmap);
				// Shifting by the scroll offset puts the view's visible content at the bitmap's
				// origin.
				canvas.translate(-v.getScrollX(), -v.getScrollY());
				v.draw(canvas);
			}
		} catch (OutOfMemoryError e) {
			bitmap = null;
		} catch (Exception e) {
			bitmap = null;
		}
		return bitmap;
	}

	/**
	 * Function:等比例缩小bitmap 提高性能
	 *
	 * @param bitmap
	 * @param sample
	 *            比例
	 * @return
	 */
	public static Bitmap sampleBitmap(Bitmap bitmap, int sample) {
		Bitmap resultBitmap = null;
		try {
			if (bitmap != null && !bitmap.isRecycled()) {
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				// Re-encoding at JPEG quality 80 drops alpha and some detail before the smaller
				// decode.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
				BitmapFactory.Options options = new BitmapFactory.Options();
				// E.g. a sample of 2 halves each side, so a 1000 by 800 bitmap comes back near 500
				// by 400.
				options.inSampleSize = sample;
				byte[] buffer = bos.toByteArray();
				bos.close();
				// The input bitmap is recycled before decoding, so the caller's reference is
				// unusable afterward even if decoding returns null.
				bitmap.recycle();
				resultBitmap = BitmapFactory.decodeByteArray(buffer, 0,
						buffer.length, options);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return resultBitmap;
	}

}
