/*
 * Binds one album folder to a grid cell made of a cover overlay, a thumbnail and a text label.
 * display() decodes the folder's child image on the calling thread and posts a Runnable that shows
 * it with the folder name on the handler's thread. In selection mode,
 * showSelectFlag/hideSelectFlag toggle the cover and setSelected swaps its drawable. Items compare
 * and hash by position alone.
 */
package cn.talnovex.domain;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.beita.camera.R;
import cn.talnovex.VcameraApp;
import cn.talnovex.utils.BitmapUtils;

import java.io.File;

public class GalleryAblumItem {
	private static final String DEFAULT = "default";

	private int mPosition;
	private ImageView mCover;
	private ImageView mContent;
	private TextView mAblumTxt;
	/**
	 * Path of the album folder itself: delete() treats it as a directory, and getAlbumTxt() takes
	 * its last segment as the label.
	 */
	private String mImagePath;
	private boolean mIsSelected;
	/**
	 * Path of the image inside the album that is decoded as the thumbnail.
	 */
	private String mChildPath;

	public GalleryAblumItem() {
		super();
	}

	public GalleryAblumItem(int position, ImageView cover, ImageView content,
			TextView ablumTxt, String path, String childPath) {
		super();
		this.mPosition = position;
		this.mCover = cover;
		this.mContent = content;
		this.mAblumTxt = ablumTxt;
		this.mImagePath = path;
		this.mChildPath = childPath;
		this.mIsSelected = false;
	}

	/**
	 * Hides the selection overlay. A null bitmap keeps whatever image the view already had, and an
	 * empty name keeps the old label.
	 */
	private void showNormal(final Bitmap bitmap, String albumTxt) {
		mCover.setVisibility(View.GONE);
		
		mContent.setVisibility(View.VISIBLE);
		mAblumTxt.setVisibility(View.VISIBLE);
		
		if (null != bitmap) {
			mContent.setImageBitmap(bitmap);
			mContent.setBackgroundResource(R.drawable.ablum_bg);
		}
		
		if (!TextUtils.isEmpty(albumTxt))
			mAblumTxt.setText(albumTxt);
	}

	public void display(final int targetWidth, Handler handler) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// A bounds-only decode fills outWidth without allocating pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(mChildPath, options);
		// Integer division, for example a width of 4000 with targetWidth 300 gives 13.
		int sampleSize = options.outWidth / targetWidth;
		Bitmap tempBitmap = BitmapUtils.loadBitmap(mChildPath, sampleSize);
		final Bitmap newBitmap = BitmapUtils.clipBitmap(tempBitmap);
		// Decoding has already happened on the caller's thread, and only the view updates are
		// posted to the handler.
		handler.post(new Runnable() {
			@Override
			public void run() {
				showNormal(newBitmap, getAlbumTxt()); // 获取相册名称
			}
		});
	}

	/**
	 * For example, "/sdcard/DCIM/Camera" yields "Camera". A null or empty path, or one with no
	 * slash, yields "default".
	 */
	private String getAlbumTxt() {
		if (!TextUtils.isEmpty(mImagePath)) {
			int index = mImagePath.lastIndexOf("/"); // 获取文件名前面一趴的下标
			if (-1 != index) {
				return mImagePath.substring(index + 1);
			}
		}
		return DEFAULT;
	}

	/**
	 * The comparison is by reference, so a click handler can map the clicked view back to its
	 * item.
	 */
	public boolean contains(ImageView iv) {
		if (iv == mCover || iv == mContent) {
			return true;
		}
		return false;
	}

	/**
	 * Removes only the entries directly inside the folder and leaves the folder itself. It returns
	 * true unless an exception is thrown, even if some deletes fail.
	 */
	public boolean delete() {
		try {
			File dirFile = new File(mImagePath); // 根据文件的路径创建文件夹对象
			if (dirFile.isDirectory() && dirFile.exists()) // 确保文件夹存在
			{
				File[] files = dirFile.listFiles(); // 列出文件夹内所有的文件(包括隐藏文件)对象
				for (File file : files) {
					if (file.exists())
						file.delete(); // 删除所有文件
				}
			}
			// An ACTION_MEDIA_MOUNTED broadcast for the folder's file URI asks the media store to
			// rescan it after deletion.
			Intent intent = new Intent(Intent.ACTION_MEDIA_MOUNTED,
					Uri.parse("file://" + mImagePath));
			VcameraApp.getAppContext().sendBroadcast(intent);
			return true;
		} catch (Exception e)// 捕获所有异常
		{
			e.printStackTrace();
		}
		return false;
	}

	public void setOnClickListener(android.view.View.OnClickListener listener) {
		mCover.setOnClickListener(listener);
		mContent.setOnClickListener(listener);
	}

	/**
	 * The cover is reset to the normal drawable without changing mIsSelected, so setSelected only
	 * redraws when the flag actually flips.
	 */
	public void showSelectFlag() {
		mContent.setVisibility(View.VISIBLE);
		mAblumTxt.setVisibility(View.VISIBLE);
		mCover.setVisibility(View.VISIBLE);
		mCover.setImageResource(R.drawable.gallery_all_normal);
	}

	public void hideSelectFlag() {
		mContent.setVisibility(View.VISIBLE);
		mAblumTxt.setVisibility(View.VISIBLE);
		mCover.setVisibility(View.GONE);
	}

	public int getPosition() {
		return mPosition;
	}

	public void setPosition(int position) {
		this.mPosition = position;
	}

	public ImageView getCover() {
		return mCover;
	}

	public void setCover(ImageView cover) {
		this.mCover = cover;
	}

	public ImageView getContent() {
		return mContent;
	}

	public void setContent(ImageView content) {
		this.mContent = content;
	}

	public String getImagePath() {
		return mImagePath;
	}

	public void setImagePath(String imagePath) {
		this.mImagePath = imagePath;
	}

	public TextView getAblumTxt() {
		return mAblumTxt;
	}

	public void setAblumTxt(TextView mAblumTxt) {
		this.mAblumTxt = mAblumTxt;
	}

	public boolean isSelected() {
		return mIsSelected;
	}

	/**
	 * The drawable is changed only on a real state change, so calling it twice with the same value
	 * does nothing.
	 */
	public void setSelected(boolean isSelected) {
		if (this.mIsSelected != isSelected) {
			if (isSelected) {
				mCover.setImageResource(R.drawable.gallery_all_selected);
			} else {
				mCover.setImageResource(R.drawable.gallery_all_normal);
			}
			this.mIsSelected = isSelected;
		}
	}

	/**
	 * Equality uses position only, matching hashCode, so two items at the same grid position are
	 * equal even if their paths differ.
	 */
	@Override
	public boolean equals(Object o) {
		if(o instanceof GalleryAblumItem){
			GalleryAblumItem bean = (GalleryAblumItem)o;
			if(this.mPosition == bean.getPosition()){
				return true;
			}
		}
		return false;
	}

	@Override
	public int hashCode() {
		return mPosition;
	}

}
