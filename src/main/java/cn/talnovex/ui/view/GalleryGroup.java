/*
 * Displays one album of thumbnails: a title row with the album name and a select-all icon, then
 * the pictures dealt across four columns. The three-argument constructor builds everything.
 * initView sets the title and creates one GalleryPictureItem per path while filling the columns,
 * then passes all items to ImageUtils.display. Each item reports through onLoaded, and once every
 * item has reported, the group notifies its own listener. After showSelectFlag, cover clicks
 * toggle single items, the title icon toggles all of them, and delete removes the selected files.
 * A thumbnail click opens PictureFragment on the adapter's full picture list.
 */
package cn.talnovex.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.beita.camera.R;
import cn.talnovex.domain.GalleryPictureItem;
import cn.talnovex.ui.PictureHostActivity;
import cn.talnovex.ui.adapter.GalleryPictureAdapter;
import cn.talnovex.ui.page.PictureFragment;
import cn.talnovex.utils.DataUtils;
import cn.talnovex.utils.ImageUtils;

import java.util.List;
import java.util.Map;

/**
 * 表示从图库读取的图片的容器（缩略图）
 */
@SuppressLint("InflateParams")
public class GalleryGroup extends LinearLayout implements View.OnClickListener,
		GalleryPictureItem.OnGalleryItemLoadListener {
	private Context mContext;

	/**
	 * Album name as key and its image paths as value; delete removes paths from this same list.
	 */
	private Map.Entry<String, List<String>> mPictures;
	private GalleryPictureAdapter mAdapter;
	/**
	 * One item per path, filled in creation order by getImageContent.
	 */
	private GalleryPictureItem[] mGalleryPictureItems;
	private Handler mHandler;
    /**
     * Group index, packed into each item's position by getCompletePosition.
     */
    private int mPosition;

	private LinearLayout mTitle;
	private LinearLayout mContent;
	private TextView mTitleTxt;
	private ImageView mTitleIv;

	private LinearLayout mPull1;
	private LinearLayout mPull2;
	private LinearLayout mPull3;
	private LinearLayout mPull4;

	private OnGalleryGroupLoadedListener mLoadedListener;
	/**
	 * These two hold only the most recently inflated cell's views; each getImageContent call
	 * overwrites them.
	 */
	private ImageView mContentItemIV;
	private ImageView mContentItemCover;
	/**
	 * Next free slot in mGalleryPictureItems and index of the next path to read; it only grows.
	 */
	private int mIndex = 0;
	/**
	 * Counts onLoaded callbacks, so the group can tell when every item has loaded.
	 */
	private int mLoadedImages = 0;
	private int mPictureSize;

	/**
	 * This constructor and the next leave every field null, so the other methods need the
	 * three-argument constructor.
	 */
	public GalleryGroup(Context context) {
		super(context);
	}

	public GalleryGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@SuppressLint("InflateParams")
	public GalleryGroup(Context context, Map.Entry<String, List<String>> pictures, int position,
			GalleryPictureAdapter adapter) {
		super(context);
		mContext = context;
		mPictures = pictures;
        mPosition = position;
		mAdapter = adapter;
		// Sized to the path count, which matches the number of cells addItemToPull creates.
		mGalleryPictureItems = new GalleryPictureItem[pictures.getValue().size()];

		initView();
		// initView has already run and addDataToImageView created a Handler because this field was
		// null; this line then replaces that Handler.
		mHandler = new Handler();
	}

	private void initView() {

		View view = LayoutInflater.from(mContext).inflate(R.layout.vw_gallery_group, null);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		mTitle = (LinearLayout) view.findViewById(R.id.gallery_group_title);
		mContent = (LinearLayout) view.findViewById(R.id.gallery_group_content);
		mTitleTxt = (TextView) mTitle.findViewById(R.id.gallery_item_group);
		mTitleIv = (ImageView) mTitle.findViewById(R.id.gallery_item_all);
		mTitleIv.setOnClickListener(this);

		mPull1 = (LinearLayout) mContent.findViewById(R.id.gallery_pull1);
		mPull2 = (LinearLayout) mContent.findViewById(R.id.gallery_pull2);
		mPull3 = (LinearLayout) mContent.findViewById(R.id.gallery_pull3);
		mPull4 = (LinearLayout) mContent.findViewById(R.id.gallery_pull4);

		mPictureSize = (int) mContext.getResources().getDimension(R.dimen.gallery_picture_size);
		setItemData();
		// Must finish before addDataToImageView, because this step creates the items that get
		// displayed.
		addItemToPull();
		setBackgroundColor(Color.TRANSPARENT);
		addView(view, params);
		addDataToImageView();
	}

	private void addDataToImageView() {
		if (mHandler == null)
			mHandler = new Handler();
		ImageUtils.display(mGalleryPictureItems, mPictureSize, mHandler, null);
	}

	// 将图片按四列依次分配
	private void addItemToPull() {
		int size = mPictures.getValue().size();
		// Cells are dealt row by row across the four columns. For example, 10 pictures give rows =
		// 2 and lastNum = 2, so columns 1 and 2 get three cells and columns 3 and 4 get two; the
		// first row holds items 0 to 3 in column order.
		int rows = size / 4;
		int lastNum = size % 4;

		for (int i = 0; i < rows; i++) {
			mPull1.addView(getImageContent());
			mPull2.addView(getImageContent());
			mPull3.addView(getImageContent());
			mPull4.addView(getImageContent());
		}
		switch (lastNum) {
		case 1:
			mPull1.addView(getImageContent());
			break;
		case 2:
			mPull1.addView(getImageContent());
			mPull2.addView(getImageContent());
			break;
		case 3:
			mPull1.addView(getImageContent());
			mPull2.addView(getImageContent());
			mPull3.addView(getImageContent());
		default:
			break;
		}

	}

	private void setItemData() {
		mTitleTxt.setText(mPictures.getKey());
		// The select-all icon stays hidden until showSelectFlag.
		mTitleIv.setVisibility(View.GONE);
	}

	private View getImageContent() {
		View view = LayoutInflater.from(mContext).inflate(R.layout.vw_gallery_group_item, null);
		mContentItemIV = (ImageView) view.findViewById(R.id.group_content_iv);
		mContentItemCover = (ImageView) view.findViewById(R.id.group_content_cover);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mPictureSize, mPictureSize);
		params.bottomMargin = (int) mContext.getResources().getDimension(R.dimen.gallery_item_marginbt);
		view.setLayoutParams(params);
		// Cell and item share the index mIndex, so the n-th cell created shows the n-th path.
		mGalleryPictureItems[mIndex] = new GalleryPictureItem(getCompletePosition(this.mPosition, mIndex),
				mContentItemCover, mContentItemIV, mPictures.getValue().get(mIndex));
		mGalleryPictureItems[mIndex].setOnGalleryItemLoadListener(this);
		// Clicks reported by the item reach onClick here, where they are told apart by view id.
		mGalleryPictureItems[mIndex].setOnClickListener(this);
		this.mIndex++;
		return view;
	}

	public void setOnGalleryGroupLoadedListener(OnGalleryGroupLoadedListener listener) {
		mLoadedListener = listener;
	}

	public interface OnGalleryGroupLoadedListener {
		void onLoaded();
	}

	@Override
	public void onLoaded() {
		mLoadedImages++;
		// Fires once the count reaches the number of items, so a listener must be set by then.
		if (mLoadedImages >= mGalleryPictureItems.length) {
			mLoadedListener.onLoaded();
		}
	}

    // 将组位置和子位置合成一个位置值
	private int getCompletePosition(int groupPosition, int childPosition) {
        // Group index in the high 16 bits and child index in the low 16. For example, group 2 and
        // child 5 give (2 << 16) | 5 = 131077; child indices at or above 65536 would run into the
        // group bits.
        return (groupPosition << 16) | childPosition;
    }
	
	/**
	 * 显示选择标签
	 */
	public void showSelectFlag() {
		// Shows the select-all icon and then each item's selection flag.
		mTitleIv.setVisibility(View.VISIBLE);
		mTitleIv.setImageResource(R.drawable.gallery_all_normal);
		mTitleIv.setOnClickListener(this);
		for (GalleryPictureItem bean : mGalleryPictureItems)
			bean.showSelectFlag();
	}

	/**
	 * 隐藏选择标签
	 */
	public void hideSelectFlag() {
		mTitleIv.setVisibility(View.GONE);
		for (GalleryPictureItem bean : mGalleryPictureItems)
			bean.hideSelectFlag();
	}

	public ImageView getSelectAllBt() {
		return mTitleIv;
	}

	public GalleryPictureItem[] getChildren() {
		return mGalleryPictureItems;
	}

	@Override
	public void onClick(View v) {
		// The cast expects every registered view to be an ImageView: the title icon and the item
		// views matched by id below.
		ImageView iv = (ImageView) v;
		switch (v.getId()) {
		case R.id.gallery_item_all:
			// A null tag means the select-all state is off; each click flips the tag and sets
			// every item to match it.
			if (iv.getTag() == null) {
				iv.setTag(new Object());
				iv.setImageResource(R.drawable.gallery_all_selected);
				for (GalleryPictureItem beans : mGalleryPictureItems) {
					beans.setSelected(true);
				}
			} else {
				iv.setTag(null);
				iv.setImageResource(R.drawable.gallery_all_normal);
				for (GalleryPictureItem beans : mGalleryPictureItems) {
					beans.setSelected(false);
				}
			}
			break;
		case R.id.group_content_iv:
			GalleryPictureItem clickedItem = getGalleryPictureItem(iv);
			// Looks up the path in the adapter's full list, so the fragment opens at the clicked
			// picture among all albums.
			int index = mAdapter.getPathPosition(clickedItem.getImagePath());
			PictureFragment pictureFragment = new PictureFragment();
			Bundle bundle = new Bundle();
			bundle.putStringArrayList("list", mAdapter.getPictures());
			bundle.putInt("index", index);
			pictureFragment.setArguments(bundle);
			((PictureHostActivity) mContext).showFragment(pictureFragment, true);
			break;
		case R.id.group_content_cover:
			/**
			 * ImageView封面的点击切换选择状态
			 */
			GalleryPictureItem item = getGalleryPictureItem(iv);
			// null when the clicked view belongs to no item of this group.
			if (item != null) {
				if (item.isSelected())
					item.setSelected(false);
				else
					item.setSelected(true);
				checkNeedChangeAllFlag();
			}
			break;
		default:
			break;
		}
	}

    // 当有子Item改变后，将自动判断是否切换全选状态
	private void checkNeedChangeAllFlag() {
		boolean different = false;
		// Compares each item with its neighbour; the icon changes only when all agree. For
		// example, three selected items give the selected icon and a tag, while a mix leaves the
		// icon as it was.
		for (int i = 1; i < mGalleryPictureItems.length; i++) {
			if (mGalleryPictureItems[i].isSelected() != mGalleryPictureItems[i - 1].isSelected()) {
				different = true;
				break;
			}
		}
		if (!different) {
			// The tag is the select-all state that onClick toggles, so it follows the image.
			if (mGalleryPictureItems[0].isSelected()) {
				mTitleIv.setTag(new Object());
				mTitleIv.setImageResource(R.drawable.gallery_all_selected);
			} else {
				mTitleIv.setTag(null);
				mTitleIv.setImageResource(R.drawable.gallery_all_normal);
			}
		}
	}

	/**
	 * 更新该group的第position项
	 * 
	 * @param position
	 */
	public void updateItem(int position) {
		// position is the child index inside this group, not the packed value from
		// getCompletePosition.
		GalleryPictureItem item = mGalleryPictureItems[position];
		if (mHandler == null)
			mHandler = new Handler();
		item.display(mPictureSize, mHandler);
	}

	/**
	 * 删除选中的图片
	 */
	public boolean delete() {
		// Deletes selected items in order and removes each deleted path from the album list. It
		// stops at the first failed delete and returns false, and deletions before it stay done.
		// The item array itself keeps its length.
		for (GalleryPictureItem bean : mGalleryPictureItems) {
			if (bean.isSelected()) {
				if (bean.delete()) {
					mPictures.getValue().remove(bean.getImagePath());
				} else {
					return false;
				}
			}
		}
		return true;
	}

	private GalleryPictureItem getGalleryPictureItem(ImageView iv) {
		// Linear search over this group's items; returns null when none contains the view.
		for (GalleryPictureItem item : mGalleryPictureItems) {
			if (item.contains(iv)) {
				return item;
			}
		}
		return null;
	}

	/**
	 * 获得所属的picture集合
	 * 
	 * @return picture集合
	 */
	public Map.Entry<String, List<String>> getPicture() {
		return mPictures;
	}

	public int getItemCount() {
		// Returns 0 when there is no album or DataUtils.isValidate rejects its path list.
		if (mPictures != null && DataUtils.isValidate(mPictures.getValue())) {
			return mPictures.getValue().size();
		} else {
			return 0;
		}

	}
}
