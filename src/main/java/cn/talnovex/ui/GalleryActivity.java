/*
 * Shows the photos of one local gallery in a four-column grid, opening MainActivity on a tap. A
 * popup lists the galleries from LocalPhotoManager and switches the grid between them. The title
 * bar's confirm button toggles a select mode whose picks are collected in mDeletePaths and deleted
 * in one go. Two broadcast receivers, registered in initView and unregistered in onDestroy, keep
 * the grid in step with photo changes and deletions. Grid position 0 is not a photo, so photo
 * indexes are position - 1 throughout.
 */
package cn.talnovex.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.beita.camera.R;
import cn.talnovex.VcameraApp;
import cn.talnovex.domain.Gallery;
import cn.talnovex.service.manager.LocalPhotoManager;
import cn.talnovex.ui.adapter.GalleryAdapter;
import cn.talnovex.ui.adapter.GalleryNameAdapter;
import cn.talnovex.ui.view.GridRecyclerDecoration;
import cn.talnovex.ui.view.ImageCropTitleBar;
import cn.talnovex.ui.view.ScrollRecyclerView;
import cn.talnovex.utils.PixelUtil;
import cn.talnovex.utils.ResHelper;

import com.fans.loader.core.listener.RecyclerPauseOnScrollListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择图片页面
 * 
 * 
 */
public class GalleryActivity extends BaseActivity {

	public ScrollRecyclerView mRecyclerView;

	public ImageCropTitleBar mImageCropTitleBar;

	public View mRootView;

	/**
	 * Stays -1 until a gallery is picked in the popup; it is passed unchanged to
	 * MainActivity.launch.
	 */
	private int mGalleryIndex = -1;

	private GridLayoutManager mLayoutManager;

	private GalleryAdapter mGalleryAdapter;

	/**
	 * Time of the last accepted tap on grid position 0, used to ignore repeats within three
	 * seconds; starting at 0 lets the first tap through.
	 */
	private long mLastClickTime;

	private PopupWindow mPopupWindow;

	public static void launch(Context context){
		context.startActivity(new Intent(context,GalleryActivity.class));
	}

	@Override
	protected int getContentResID() {
		return R.layout.frag_gallery;
	}

	@Override
	protected void initView() {
		mRecyclerView = (ScrollRecyclerView) findViewById(R.id.recycler_view);
		mImageCropTitleBar = (ImageCropTitleBar) findViewById(R.id.image_crop_title);
		mRootView = findViewById(R.id.root_view);
		mGalleryAdapter = new GalleryAdapter(this);
		mRecyclerView.addItemDecoration(new GridRecyclerDecoration((int) PixelUtil.dp2px(2f),0x242424));
		mLayoutManager = new GridLayoutManager(this, 4, RecyclerView.VERTICAL, false);
		mRecyclerView.setLayoutManager(mLayoutManager);
		mRecyclerView.setAdapter(mGalleryAdapter);
		// With no view cache, rows that scroll off are rebound through the adapter rather than
		// reused from the cache as they are.
		mRecyclerView.setItemViewCacheSize(0);
		mRecyclerView.setDrawingCacheEnabled(false);
		mRecyclerView.addOnScrollListener(new RecyclerPauseOnScrollListener(
				true, true));
		mGalleryAdapter.setOnRecyclerItemClickListener(mOnRecyclerItemClickListener);
		mImageCropTitleBar.setOnBackClickListener((view)->finish()).setOnAheadClickListener((view)-> onConfirmClick(view))
				.setOnGalleryClickListener((view)->showGalleryPopupWindow());
		// Each receiver registered here is unregistered in onDestroy, so the two calls must stay
		// paired.
		IntentFilter deleteFilter = new IntentFilter("cn.talnovex.delete");
		deleteFilter.addCategory(Intent.CATEGORY_DEFAULT);
		registerReceiver(mDeleteReceiver, deleteFilter);

		IntentFilter filter = new IntentFilter("photo_action");
		filter.addCategory("photo_category");
		registerReceiver(mChangeReceiver, filter);

	}

	/**
	 * Works as a toggle: an open popup is dismissed, otherwise a new one is built from the current
	 * gallery list. Picking a gallery records its index, sets the title, reloads the grid from the
	 * top and leaves select mode through initTitleBar.
	 */
	public void showGalleryPopupWindow() {
		if(mPopupWindow!=null && mPopupWindow.isShowing()){
			mPopupWindow.dismiss();
			return;
		}
		List<Gallery> galleryList = LocalPhotoManager.getInstance().getLocalGallery();
		RecyclerView view = (RecyclerView)View.inflate(this, R.layout.vw_gallery_pop, null);
		LinearLayoutManager manager = new LinearLayoutManager(this,RecyclerView.VERTICAL,false);
		view.setLayoutManager(manager);
		GalleryNameAdapter adapter = new GalleryNameAdapter(this,galleryList);
		view.setAdapter(adapter);
		adapter.setOnRecyclerItemClickListener((position,itemView)->{
			mGalleryIndex = position;
			String galleryName = galleryList.get(position).getGalleryName();
			mImageCropTitleBar.setTitle(galleryName);
			if(mPopupWindow!=null && mPopupWindow.isShowing()){
				mPopupWindow.dismiss();
			}
			mGalleryAdapter.refresh(galleryList.get(position).getPictures());
			mGalleryAdapter.notifyDataSetChanged();
			mRecyclerView.scrollToPosition(0);
			initTitleBar();
		});

		// Width is half the screen; height is one item height per gallery, capped at 60% of screen
		// height. For example, on a 1920px-high screen the cap is 1152, so 12 items of 120px
		// (1440) are cut to 1152.
		int width = (int)(getResources().getDisplayMetrics().widthPixels * 0.5f);
		int height = (int)(ResHelper.getDimen(R.dimen.gallery_pop_item_height)* galleryList.size());
		int maxHeight = (int)(getResources().getDisplayMetrics().heightPixels * 0.6f);
		if(height>maxHeight){
			height = maxHeight;
		}
		mPopupWindow = new PopupWindow(view,width,height);

		// The popup gets a background drawable together with outside touchability so that a touch
		// outside it dismisses it.
		Drawable colorDrawable = new ColorDrawable(0xf1131313);
		mPopupWindow.setBackgroundDrawable(colorDrawable);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.showAsDropDown(mImageCropTitleBar,0,0);
	}

	private BroadcastReceiver mChangeReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				// A missing extra gives id 0. Only positive positions are refreshed, so the
				// non-photo cell at 0 and negative lookups are skipped.
				int id = intent.getIntExtra("key_path_id", 0);
				LocalPhotoManager.getInstance().removeDiskCache(id);
				int position = mGalleryAdapter.getImageIdPosition(id);
				if (position > 0) {
					mGalleryAdapter.notifyItemChanged(position);
				}
			}
		}
	};

	private BroadcastReceiver mDeleteReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				// Broadcasts with a null or empty path are ignored.
				final String path = intent.getStringExtra("path");
				if (!TextUtils.isEmpty(path)) {
					mGalleryAdapter.deletePhoto(path);
				}
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mDeleteReceiver);
		unregisterReceiver(mChangeReceiver);
	}

	/**
	 * Keys are grid positions, not photo indexes, so a second tap on the same cell finds its entry
	 * and removes it.
	 */
	private Map<Integer, String> mDeletePaths = new HashMap<>();

	/**
	 * The mode is chosen by comparing the button text to the "select" string. The first tap enters
	 * select mode with a count of 0 and an empty map. A later tap deletes the collected positions
	 * and leaves select mode; the map is cleared only on the next entry to select mode.
	 */
	final void onConfirmClick(View view) {
		TextView textView = (TextView) view;
		if (textView.getText().toString().equals(ResHelper.getString(R.string.gallery_i_select))) {
			mGalleryAdapter.setSelectedState(true);
			textView.setText(String.format(ResHelper.getString(R.string.gallery_i_delete),0));
			mGalleryAdapter.setSelectedPosition(-1);
			mDeletePaths.clear();
		} else {
			List<Integer> deletePosition = new ArrayList<>();
			for (Map.Entry<Integer, String> entry : mDeletePaths.entrySet()) {
				if (!deletePosition.contains(entry.getKey())) {
					deletePosition.add(entry.getKey());
				}
			}
			mGalleryAdapter.deletePhotos(deletePosition);
			initTitleBar();
		}
	}

	 /**
	  * Leaves select mode: the adapter drops its selection state and the confirm button is reset.
	  */
	 private void initTitleBar() {
	        mGalleryAdapter.setSelectedState(false);
			mImageCropTitleBar.resetConfirm();
	        mGalleryAdapter.clearSelectedPosition();
	 }

	/**
	 * A tap on position 0 is throttled: after an accepted tap at time t, a tap at t+2000 ms is
	 * ignored and one at t+3500 ms is accepted.
	 */
	private GalleryAdapter.OnRecyclerItemClickListener mOnRecyclerItemClickListener = (position,url,clickView)-> {
		if(position ==0) {
			if((System.currentTimeMillis() - mLastClickTime) > 3 * 1000) {
				mLastClickTime = System.currentTimeMillis();
				VcameraApp.finishNoTakePicActivity();
			}
			return;
		}
		// In select mode a tap toggles the cell in mDeletePaths and the title shows the count,
		// e.g. tapping cells 3 and 5 shows 2, and tapping 3 again shows 1.
		if(mGalleryAdapter.isSelectedState()){
			mGalleryAdapter.setSelectedPosition(position);
			mGalleryAdapter.notifyItemChanged(position);

			String selectedPath = mDeletePaths.get(position);
			if(!TextUtils.isEmpty(selectedPath)){
				mDeletePaths.remove(position);
			}else{
				mDeletePaths.put(position, mGalleryAdapter.getPath(position-1));
			}
			String title = String.format(ResHelper.getString(R.string.gallery_i_delete),mDeletePaths.size());
			mImageCropTitleBar.setConfirm(title);
		}else{
			// Outside select mode the tapped view is made unclickable for 1200 ms and the photo
			// index position - 1 is passed on.
			ResHelper.setDelayedClickable(clickView, 1200);
			MainActivity.launch(this,mGalleryIndex,position - 1);
		}
	};


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The menu key opens the popup only while the gallery list is valid. The back key first
		// closes an open popup and consumes the event; the reference is dropped so the next popup
		// is built afresh.
		if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
				if (LocalPhotoManager.getInstance().isGalleryValidate()) {
				showGalleryPopupWindow();
			}
		}else if(keyCode == KeyEvent.KEYCODE_BACK){
			if(mPopupWindow !=null && mPopupWindow.isShowing()){
				mPopupWindow.dismiss();
				mPopupWindow = null;
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
