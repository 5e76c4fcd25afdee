package cn.talnovex.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.beita.camera.R;

/**
 * Title bar of the gallery page: back on the left, the album name in the middle (tapped, it opens
 * the album list) and the select/delete text ("ahead") on the right.
 */
public class ImageCropTitleBar extends RelativeLayout {

	private View mBackView;
	private TextView mTitleView;
	private TextView mAheadView;

	public ImageCropTitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate(context, R.layout.vw_image_crop_title, this);
		mBackView = findViewById(R.id.crop_title_back);
		mTitleView = (TextView) findViewById(R.id.crop_title_txt);
		mAheadView = (TextView) findViewById(R.id.crop_title_ahead);
		mTitleView.setText(R.string.gallery_mygallery);
		resetConfirm();
	}

	public ImageCropTitleBar setOnBackClickListener(View.OnClickListener listener) {
		mBackView.setOnClickListener(listener);
		return this;
	}

	/**
	 * The listener is handed the "ahead" TextView.
	 */
	public ImageCropTitleBar setOnAheadClickListener(View.OnClickListener listener) {
		mAheadView.setOnClickListener(listener);
		return this;
	}

	public ImageCropTitleBar setOnGalleryClickListener(View.OnClickListener listener) {
		mTitleView.setOnClickListener(listener);
		return this;
	}

	public void setTitle(String title) {
		mTitleView.setText(title);
	}

	public void setConfirm(String confirm) {
		mAheadView.setText(confirm);
	}

	public void resetConfirm() {
		mAheadView.setText(R.string.gallery_i_select);
	}
}
