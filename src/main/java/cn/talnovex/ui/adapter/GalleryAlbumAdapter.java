/*
 * Builds a three-column grid of album tiles inside the given ScrollView from the fragment's nested
 * album map, then starts cover loading and handles tile clicks and deletion of selected albums.
 * show() runs its steps in a fixed order. initData collects album keys and one cover path for
 * each. initUI inflates the columns and creates one GalleryAblumItem per key. loadImage then hands
 * the filled item array to ImageUtils. The running counter mIndex ties mDirs, mAblumItems and tile
 * order to one shared index, and onEnd re-enables the fragment's right-hand text once loading
 * completes.
 */
package cn.talnovex.ui.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.beita.camera.R;
import cn.talnovex.domain.GalleryAblumItem;
import cn.talnovex.service.listener.IOnLoadBitmapEndListener;
import cn.talnovex.ui.page.GalleryFragment;
import cn.talnovex.utils.DataUtils;
import cn.talnovex.utils.ImageUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("InflateParams")
public class GalleryAlbumAdapter implements IOnLoadBitmapEndListener, View.OnClickListener {
	/**
	 * Album keys in the galleries map's iteration order; a key's position here equals its item's
	 * index in mAblumItems.
	 */
	private List<String> mDirs;
	/**
	 * Album key to the single image path used as that album's cover.
	 */
	private Map<String, String> mChirenPath;
	private ScrollView mContent;
	private ImageView mAlbumItemIV;// 相册封面
	/**
	 * The three column containers; tiles are dealt across them row by row.
	 */
	private LinearLayout mPull1, mPull2, mPull3;
	private GalleryFragment mFragment;
	/**
	 * Sized once, at construction, to the number of albums; getImageContent fills it slot by slot.
	 */
	private GalleryAblumItem[] mAblumItems;
	private ImageView mAlbumItemCover;
	private TextView mAlbumTxt;
	/**
	 * Next slot to fill in mAblumItems and next key to read from mDirs; it advances once per
	 * created tile.
	 */
	int mIndex = 0;

	public GalleryAlbumAdapter(GalleryFragment fragment, ScrollView content) {
		mFragment = fragment;
		mContent = content;
		mAblumItems = new GalleryAblumItem[fragment.getGalleries().size()];
	}

	public void show() {
		//首次加载的时候需要加载本地相册
		initData();
		initUI();
		loadImage();
	}

	/**
	 * 加载照片
	 */
	private void loadImage() {
		int width = mFragment.getContext().getResources().getDisplayMetrics().widthPixels;
		// Covers are requested at a third of the screen width, one column's share, and this
		// adapter is passed as the listener that gets onEnd.
		ImageUtils.display(mAblumItems, width / 3, mFragment.getHandler(), this);
	}

	/**
	 * 加载相册相关信息
	 */
	private void initData() {
		//获取每个相册的名字，每个相册下随意一张图片的路径
		mDirs = new ArrayList<String>();
		mChirenPath = new HashMap<String, String>();
		for (Map.Entry<String, Map<String, List<String>>> album : mFragment.getGalleries().entrySet()) {
			if (!mDirs.contains(album.getKey())) {
				mDirs.add(album.getKey());
				Map<String, List<String>> children = album.getValue();
				// Each child with a valid list overwrites the entry, so the cover is the first
				// path of the last valid child in iteration order; an album with no valid child
				// has no entry, and its item later receives null.
				for (Map.Entry<String, List<String>> child : children.entrySet()) {
					List<String> imgPaths = child.getValue();
					if (DataUtils.isValidate(imgPaths)) {
						mChirenPath.put(album.getKey(), imgPaths.get(0));
					}
				}
			}
		}
	}

	/**
	 * 为item指定相应的父布局
	 */
	private void addItemToPull() {
		int count = mDirs.size();
		// row_pull is the row count rounded up, and remainder equals count % 3. With 5 albums that
		// gives 2 rows and remainder 2: the loop fills indices 0..2 across the columns, then the
		// last row gives index 3 to column 2 and index 4 to column 1.
		int row_pull = (count % 3 == 0 ? count / 3 : count / 3 + 1);
		int remainder = count - count / 3 * 3;
		for (int i = 0; i < row_pull - 1; i++) {
			mPull1.addView(getImageContent());
			mPull2.addView(getImageContent());
			mPull3.addView(getImageContent());
		}
		// 最后一行：余数为0时该行是满的
		switch (remainder) {
		// Cases fall through: a full last row adds to columns 3, 2 and 1 in that order, remainder
		// 2 adds to columns 2 and 1, and remainder 1 adds to column 1 only.
		case 0:
		case 3:
			mPull3.addView(getImageContent());
		case 2:
			mPull2.addView(getImageContent());
		case 1:
			mPull1.addView(getImageContent());
		}

	}

	/**
	 * 创建一个item，一个item由一个图标和一段文字描述组成
	 */
	private View getImageContent() {
		View view = LayoutInflater.from(mFragment.getContext()).inflate(R.layout.vw_gallery_ablum_item, null);
		// These fields are overwritten on every call and only carry the new tile's views into its
		// GalleryAblumItem.
		mAlbumItemIV = (ImageView) view.findViewById(R.id.gallery_album_pic);
		mAlbumItemCover = (ImageView) view.findViewById(R.id.group_album_cover);
		mAlbumTxt = (TextView) view.findViewById(R.id.album_txt);
		LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		int pading_ho = (int) mFragment.getContext().getResources().getDimension(R.dimen.gallery_album_padding_ho);
		int pading_vir = (int) mFragment.getContext().getResources().getDimension(R.dimen.gallery_album_padding_vir);
		ll.leftMargin = pading_ho;
		ll.rightMargin = pading_ho;
		ll.topMargin = pading_vir;
		ll.bottomMargin = pading_vir;
		view.setLayoutParams(ll);
		String path = mDirs.get(mIndex);
		GalleryAblumItem item = new GalleryAblumItem(mIndex, mAlbumItemCover, mAlbumItemIV, mAlbumTxt, mDirs.get(mIndex),
				mChirenPath.get(path));
		// Registers this adapter for the item's clicks, which onClick then maps back to the owning
		// item through contains.
		item.setOnClickListener(this);
		mAblumItems[mIndex] = item;
		mIndex++;
		return view;
	}

	@SuppressLint("InflateParams")
	private void initUI() {
		View view = LayoutInflater.from(mFragment.getContext()).inflate(R.layout.vw_gallery_ablum, null);
		mPull1 = (LinearLayout) view.findViewById(R.id.ablum_pull1);
		mPull2 = (LinearLayout) view.findViewById(R.id.ablum_pull2);
		mPull3 = (LinearLayout) view.findViewById(R.id.ablum_pull3);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		mContent.removeAllViews();
		mContent.addView(view, params);
		// Tiles are added only after the three columns have been looked up, since addItemToPull
		// adds into them.
		addItemToPull();
	}

	@Override
	public void onEnd() {
		mFragment.setCanClickRightTxt(true);
	}

	public GalleryAblumItem[] getAblumItems() {
		return mAblumItems;
	}

	@Override
	public void onClick(View v) {
		// The cast assumes the clicked view is an ImageView, which both handled ids are.
		ImageView iv = (ImageView) v;
		switch (iv.getId()) {
		
		case R.id.group_album_cover:
			// A cover click marks every item that contains the view as selected and shows the
			// all-selected image; nothing here deselects it.
			for (GalleryAblumItem item : mAblumItems) {
				if (item.contains(iv)) {
					iv.setImageResource(R.drawable.gallery_all_selected);
					item.setSelected(true);
				}
			}
			break;
		case R.id.gallery_album_pic:
			for (GalleryAblumItem item : mAblumItems) {
				if (item.contains(iv)) {
					mFragment.showPicturesFromAlbum(item.getImagePath());
				}
			}
			break;
		}
	}

	/**
	 * 清空相册中选择的文件
	 */
	public boolean delete() {
		for (GalleryAblumItem item : mAblumItems) {
			if (item.isSelected()) {
				// Stops at the first failed item delete and returns false; albums deleted before
				// it stay deleted and stay removed from the map.
				if (!item.delete())
					return false;
				else {// 相应的删除内容中的图片
					// Removes the galleries entry keyed by the item's getImagePath(), keeping the
					// fragment's map in step with the deleted album.
					if (mFragment.getGalleries().containsKey(item.getImagePath())) {
						mFragment.getGalleries().remove(item.getImagePath());
					}
				}
			}
		}
		return true;
	}
}
