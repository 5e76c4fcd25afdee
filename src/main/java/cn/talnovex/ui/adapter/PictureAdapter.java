package cn.talnovex.ui.adapter;

import android.graphics.Bitmap;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import cn.talnovex.service.manager.ThreadManager;
import cn.talnovex.utils.BitmapUtils;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;

/**
 * Pages of the viewer, one PhotoView per path. Each picture is decoded off the main thread and
 * shown through the handler. notifyDataSetChanged rebuilds every page, so edited or deleted
 * pictures show at once.
 */
public class PictureAdapter extends PagerAdapter {

	private ArrayList<String> mPaths;
	private Handler mHandler;

	public PictureAdapter(ArrayList<String> paths, Handler handler) {
		mPaths = paths;
		mHandler = handler;
	}

	public void setPaths(ArrayList<String> paths) {
		mPaths = paths;
	}

	@Override
	public int getCount() {
		return mPaths.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		final PhotoView photoView = new PhotoView(container.getContext());
		final String path = mPaths.get(position);
		container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		ThreadManager.getManager().execTaskInThreadPool(() -> {
			final Bitmap bitmap = BitmapUtils.loadAvailBitmap(path);
			mHandler.post(() -> photoView.setImageBitmap(bitmap));
		});
		return photoView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
}
