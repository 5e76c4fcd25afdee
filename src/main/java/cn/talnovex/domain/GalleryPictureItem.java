/*
 * Binds one image file to a grid cell with a cover overlay and a content view. display() decodes a
 * downsampled, round-cornered thumbnail on the calling thread, then posts to the handler to set
 * it, hide the cover and notify the optional load listener. Selection mode swaps the cover
 * drawable as in the album item, and delete() removes the single file.
 */
package cn.talnovex.domain;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import cn.beita.camera.R;
import cn.talnovex.utils.BitmapUtils;

import java.io.File;

public class GalleryPictureItem {
	private int mPosition;
	private ImageView mCover;
	private ImageView mContent;
	private String mImagePath;
	private boolean mIsSelected;
	private OnGalleryItemLoadListener mLoadedListener;

	public GalleryPictureItem() {
		super();
	}
	
	public GalleryPictureItem(int position, ImageView cover, ImageView content,
			String path) {
		super();
		this.mPosition = position;
		this.mCover = cover;
		this.mContent = content;
		this.mImagePath = path;
		this.mIsSelected = false;
	}

	public void display(final int targetWidth, Handler handler) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(mImagePath, options);
		// The cast applies before doubling: a width of 4000 with targetWidth 300 gives (int)13.33
		// = 13, then 26. This decodes at half the size a plain width ratio would give.
		int sampleSize = (int)((float) options.outWidth / targetWidth) * 2;
		
		Bitmap tempBitmap = BitmapUtils.loadBitmap(mImagePath, sampleSize);
		final Bitmap newBitmap = BitmapUtils.getRoundedCornerBitmap(tempBitmap);
		handler.post(new Runnable() {
			@Override
			public void run() {
				mContent.setImageBitmap(newBitmap);
				mCover.setVisibility(View.GONE);
				
				// The listener runs on the handler's thread, after the thumbnail is set.
				if(mLoadedListener != null)
					mLoadedListener.onLoaded();
			}
		});
	}
	
	public void setOnGalleryItemLoadListener(OnGalleryItemLoadListener listener){
		this.mLoadedListener = listener;
	}
	
	/**
	 * Callback fired once per display() after the thumbnail is shown.
	 */
	public static interface OnGalleryItemLoadListener{
		public void onLoaded();
	}
	
	public boolean contains(ImageView iv) {
		if (iv == mCover || iv == mContent) {
			return true;
		}
		return false;
	}

	/**
	 * Returns true whether or not the file existed or was actually removed. Only a thrown
	 * exception gives false.
	 */
	public boolean delete() {
		try {
			File file = new File(mImagePath);
			if(file.exists())
				file.delete();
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
	 * Unlike the album item, this touches only the cover and leaves the content view's visibility
	 * as it is.
	 */
	public void showSelectFlag() {
		mCover.setVisibility(View.VISIBLE);
		mCover.setImageResource(R.drawable.gallery_all_normal);
	}

	public void hideSelectFlag() {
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

	public boolean isSelected() {
		return mIsSelected;
	}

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
	 * Items are equal when their positions match, and the image path is ignored.
	 */
	@Override
	public boolean equals(Object o) {
		if(o != null){
			GalleryPictureItem bean = (GalleryPictureItem)o;
			if(this.mPosition == bean.getPosition()){
				return true;
			}
		}
		return false;
	}

}
