/*
 * Shows a gallery's pictures as one GalleryGroup view per map entry, stacked in a ScrollView in
 * descending key order, and keeps a flat list of all their paths in that same order. show() must
 * inflate the container before initData fills it. Each group reports through onLoaded, and once
 * the number of reports reaches the group count, the outside OnContentLoadedListener is told.
 * updateItem and getPathPosition both treat a picture's position as its index across the groups
 * taken in order.
 */
package cn.talnovex.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import cn.beita.camera.R;
import cn.talnovex.ui.view.GalleryGroup;
import cn.talnovex.utils.DataUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GalleryPictureAdapter implements GalleryGroup.OnGalleryGroupLoadedListener {
	private Context mContext;
	private Map<String, List<String>> mPictures;
	private ScrollView mContent;
	private OnContentLoadedListener mLoadedListener;
	private LinearLayout mGalleryData;

	public GalleryPictureAdapter(Context context, Map<String, List<String>> pictures, ScrollView content) {
		mContext = context;
		mPictures = pictures;
		mContent = content;
		mTotalPictures = new ArrayList<String>();
	}

	public void show() {
		initUI();
		initData();
	}

	public interface OnContentLoadedListener {
		public void onLoaded();
	}

	public void setOnContentLoadedListener(OnContentLoadedListener listener) {
		mLoadedListener = listener;
	}

	/**
	 * Groups sorted by key, largest first; the length equals the number of map entries.
	 */
	private GalleryGroup[] mGalleryGroupViews;

	@SuppressLint("InflateParams")
	private void initUI() {
		View view = LayoutInflater.from(mContext).inflate(R.layout.vw_gallery_picture, null);
		mGalleryData = (LinearLayout) view.findViewById(R.id.ac_gallery_content_data);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		mContent.removeAllViews();
		mContent.addView(view, params);
	}

	/**
	 * Counts onLoaded callbacks since the last initData.
	 */
	private int mLoadedGroup = 0;

	private void initData() {
		mLoadedGroup = 0;
		mGalleryGroupViews = new GalleryGroup[mPictures.size()];
		// 根据日期重新对图片进行排序
		int i = 0;
		for (Map.Entry<String, List<String>> picture : mPictures.entrySet()) {
			// The adapter is both passed in and set as the listener, so group load reports come
			// back to onLoaded.
			GalleryGroup view = new GalleryGroup(mContext, picture, i, this);
			view.setOnGalleryGroupLoadedListener(this);
			if (i == 0) {
				mGalleryGroupViews[i++] = view;
				continue;
			}
			// Insertion as entries arrive: the new group goes before the first stored group with a
			// smaller key, shifting the rest right; if none is smaller it lands in the empty slot
			// i. Keys b, d, c give [d], then [d, b], then [d, c, b]; an equal key goes after the
			// existing one.
			for (int j = 0; j < i && j < mGalleryGroupViews.length; j++) {
				if ((mGalleryGroupViews[j] != null) && (mGalleryGroupViews[j].getPicture() != null)
						&& (mGalleryGroupViews[j].getPicture().getKey().compareTo(picture.getKey()) < 0)) {
					for (int k = i; k > j; k--) {
						mGalleryGroupViews[k] = mGalleryGroupViews[k - 1];
					}
					mGalleryGroupViews[j] = view;
					i++;
					break;
				} else if ((j + 1) < mGalleryGroupViews.length && (mGalleryGroupViews[j + 1]) == null) {
					mGalleryGroupViews[j + 1] = view;
					i++;
					break;
				}
			}
		}
		// 加入到布局中
		mTotalPictures.clear();
		for (int j = 0; j < mGalleryGroupViews.length; j++) {
			GalleryGroup view = mGalleryGroupViews[j];
			if (view != null && DataUtils.isValidate(view.getPicture().getValue())) {
				mTotalPictures.addAll(view.getPicture().getValue());
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				if (view != null) {
					mGalleryData.addView(view, params);
				}
			}
		}
	}

	/**
	 * 所有分组加载完成后通知监听者
	 */
	@Override
	public void onLoaded() {
		mLoadedGroup++;
		// Fires once the callback count reaches the number of groups; each rebuild resets the count.
		if (mLoadedGroup >= mGalleryGroupViews.length && mLoadedListener != null)
			mLoadedListener.onLoaded();
	}

	// 更新第position个元素
	public void updateItem(int position) {
		int count = 0;
		for (int i = 0; i < mGalleryGroupViews.length; i++) {
			GalleryGroup group = mGalleryGroupViews[i];
			int itemCount = group.getItemCount();
			// Walks the groups while subtracting their counts: with counts 4 and 3, position 5
			// passes group 0 (4 is not > 5) and becomes item 1 of group 1; a position past the
			// total updates nothing.
			if (count + itemCount > position) {
				group.updateItem(position - count);
				break;
			} else
				count += itemCount;
		}
	}

	/**
	 * 返回指定路径在所有图片中的位置，找不到时返回0
	 */
	public int getPathPosition(String path) {
		if (DataUtils.isValidate(mTotalPictures)) {
			for (int i = 0; i < mTotalPictures.size(); i++) {
				// Linear search for the first equal path; path must be non-null whenever the list
				// has entries.
				if (path.equals(mTotalPictures.get(i))) {
					return i;
				}
			}
		}
		return 0;
	}

	public GalleryGroup[] getGalleryGroupViews() {
		return mGalleryGroupViews;
	}

	/**
	 * One list object for the adapter's life; initData clears and refills it in place, so whoever
	 * holds the result of getPictures sees each rebuild.
	 */
	private ArrayList<String> mTotalPictures;

	public ArrayList<String> getPictures() {
		return mTotalPictures;
	}

}
