/*
 * Drives the title bar for two pages, the gallery grid (ID_SCAN_PIC) and the picture preview
 * (ID_PICTURE), through one lazily created instance. init must supply the context and the Titlebar
 * first; show then records the page id, which decides the texts shown and what each left or right
 * click does. Left and right clicks share one 1200 ms debounce window. On the preview page the
 * right text either opens a popup list of page transitions, whose choice is broadcast, or notifies
 * observers with a PIC_SAVE Message.
 */
package cn.talnovex.ui.manager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import cn.beita.camera.R;
import cn.talnovex.dao.constant.ConstantValues;
import cn.talnovex.domain.Message;
import cn.talnovex.domain.TransformItem;
import cn.talnovex.service.listener.IOnTitlebarListener;
import cn.talnovex.ui.PictureHostActivity;
import cn.talnovex.ui.TakePicActivity;
import cn.talnovex.ui.adapter.ViewPagerAnimAdapter;
import cn.talnovex.ui.page.BaseFragment;
import cn.talnovex.ui.page.GalleryFragment;
import cn.talnovex.ui.view.Titlebar;

import com.ToxicBakery.viewpager.transforms.ABaseTransformer;

import java.util.Observable;

@SuppressLint("InflateParams")
public class TitleManager extends Observable implements IOnTitlebarListener {
	
	/**
	 * Bundle key that show reads as the string resource id of the gallery title.
	 */
	public static final String TITLE_NAME = "title";
	/**
	 * Minimum gap, in milliseconds, between accepted left or right clicks.
	 */
	private static final long DEFAULT_TIME = 1200;

	private Titlebar mTitleBar;
	private Context mContext;
	
	/**
	 * Shared by onLeftClick and onRightTxtClick, so a left click also blocks a right click for the
	 * same window.
	 */
	private long mPreTime = 0;
	/**
	 * Page id from the last show call; it stays 0 until then, which matches no case.
	 */
	private int mId = 0;
	
	private PopupWindow mViewPageAnimPop;
	
	private static TitleManager mManager;
	private TitleManager(){}
	
	/**
	 * Created on first use; after releaseManager, the next call returns a new instance that needs
	 * init again.
	 */
	public static TitleManager getInstance(){
		if(mManager == null){
			mManager = new TitleManager();
		}
		return mManager;
	}

	public void init(Context context, Titlebar bar){
		mTitleBar = bar;
		mContext = context;
	}

	public void show(int id, Bundle bundle){
		mId = id;
		// The listener is set on every show, so clicks go to this instance for the page being
		// shown.
		mTitleBar.setListener(this);
		switch (id) {
		case BaseFragment.ID_SCAN_PIC:
			// Defaults to the "my gallery" title. A non-null bundle replaces it with
			// getInt(TITLE_NAME), which returns 0 when the key is absent, so a caller that passes
			// a bundle must set that key.
			int resid = R.string.gallery_mygallery;
			if(bundle != null){
				resid = bundle.getInt(TITLE_NAME);
			}
			mTitleBar.setTitleName(resid);
			mTitleBar.setRightTxt(R.string.gallery_select);
			mTitleBar.setLeftIv(R.drawable.camera);
			break;
        /* 图片预览*/
		case BaseFragment.ID_PICTURE:
			// The index text, such as "3/10", is filled into the picture_scan format; getString
			// returns null if "index" is missing.
			String index = "0/0";
			if(bundle != null){
				index = bundle.getString("index");
			}
			mTitleBar.setTitleName(String.format(
					mContext.getResources().getString(R.string.picture_scan), index));
			mTitleBar.setRightTxt(R.string.viewpager_anim);
			mTitleBar.setLeftIv(R.drawable.back);
			break;
		default:
			break;
		}

	}
	
	public static void releaseManager(){
		if(mManager != null){
			mManager = null;
		}
	}

	@Override
	public void onLeftClick() {
		// The check is strictly greater than: with clicks at 0, 800 and 1300 ms, the second is
		// ignored and the third is accepted, and a gap of exactly 1200 ms is ignored.
		if(System.currentTimeMillis() - mPreTime > DEFAULT_TIME){
			mPreTime = System.currentTimeMillis();

			switch (mId) {
			case BaseFragment.ID_SCAN_PIC:
				TakePicActivity.launch(mContext);
				break;
			case BaseFragment.ID_PICTURE:
				((PictureHostActivity) mContext).onKeyBackDown();
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onRightIvClick() {
	}

	private void showAnimList(){
		// A new popup is built only when none is showing; a dismissed popup is replaced, not
		// reused.
		if(mViewPageAnimPop == null || !mViewPageAnimPop.isShowing()){
			View view = LayoutInflater.from(mContext).inflate(
					R.layout.vw_anim_select_list, null);
			ListView listView = (ListView) view.findViewById(R.id.viewpage_lv);
			final ViewPagerAnimAdapter adapter = new ViewPagerAnimAdapter(mContext);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent,
						View view, int position, long id) {
					TransformItem item = (TransformItem) adapter.getItem(position);
					// If the item's class cannot be instantiated, or is not an ABaseTransformer,
					// the exception is caught: nothing is broadcast and the popup stays open.
					try {
						ABaseTransformer transformer = (ABaseTransformer) item.getClazz()
								.newInstance();
						// Receivers pick this broadcast up by the action and category strings
						// "viewpager_action" and "viewpager_category"; the chosen TransformItem
						// travels as the "trans_type" extra.
						Intent intent = new Intent();
						intent.setAction("viewpager_action");
						intent.addCategory("viewpager_category");
						intent.putExtra("trans_type", item);
						mContext.sendBroadcast(intent);

						mViewPageAnimPop.dismiss();
					} catch (Exception e) {
						e.printStackTrace();
					}
					
				}
			});
			
			int width = Math.round(mContext.getResources().getDimension(R.dimen.gallery_pop_width));
			int height = Math.round(mContext.getResources().getDimension(R.dimen.gallery_pop_height));
			// The x offset is screen width minus popup width: on a 1080 px screen with a 400 px
			// popup, it is 680, so the popup's right edge meets the screen edge when the bar
			// starts at x = 0.
			int screen_width = mContext.getResources().getDisplayMetrics().widthPixels;
	
			mViewPageAnimPop = new PopupWindow(view, width, height);
			mViewPageAnimPop.setBackgroundDrawable(new ColorDrawable(mContext.getResources().getColor(R.color.titlebar_bottom_bg)));
			// Made focusable, with a background drawable set, so that the popup receives key
			// events.
			mViewPageAnimPop.setFocusable(true);
			mViewPageAnimPop.showAsDropDown(mTitleBar, screen_width - width, 0);
		}
	}
	
	@Override
	public void onRightTxtClick() {
		if(System.currentTimeMillis() - mPreTime > DEFAULT_TIME){
			mPreTime = System.currentTimeMillis();
			
			switch (mId) {
			case BaseFragment.ID_SCAN_PIC:
				((GalleryFragment) ((PictureHostActivity) mContext).getFragment()).onTitleRightTxtClick();
				break;
			case BaseFragment.ID_PICTURE:
				// The action is chosen by comparing the text now shown with resource strings, so
				// whatever sets the right text decides which branch runs.
				if(getRightTxt().equals(getString(R.string.viewpager_anim))){
					showAnimList();
				}else if(getRightTxt().equals(getString(R.string.edit_save))) {
					notifyChanged(new Message(ConstantValues.PIC_SAVE));
				}
				break;
			default:
				break;
			}
		}
	}
	
	
	//重置编辑文字为"Select" 
	public void resetGalleryTitle() {
		// The variable select holds the gallery_delete string. The text is switched back to
		// gallery_select only while the right text shows that string; otherwise nothing changes.
		String select = mContext.getString(R.string.gallery_delete);
		if(select.equals(getRightTxt())){
			setRightTxt(R.string.gallery_select);
		}
	}
	
	//更新标题
	public void updateTitleName(String txt){
		mTitleBar.setTitleName(txt);
		
		switch (mId) {
		case BaseFragment.ID_SCAN_PIC:
			break;
		case BaseFragment.ID_PICTURE:
			break;
		default:
			break;
		}
	}
	
	//获取当前titlebar右侧标题
	public String getRightTxt(){
		// Without a bar it returns the app_null string, which still needs mContext.
		return mTitleBar != null ? mTitleBar.getRightTxt(): 
			mContext.getResources().getString(R.string.app_null);
	}
	
	//设置titlebar右侧标题
	public void setRightTxt(int resid){
		mTitleBar.setRightTxt(resid);
	}
	
	//设置标题
	public void setTitleName(int resid){
		mTitleBar.setTitleName(resid);
	}
	
	//判断动画切换列表是否显示
	public boolean isPopShow(){
		// False when no popup has been built or the built one has been dismissed.
		return mViewPageAnimPop != null && mViewPageAnimPop.isShowing();
	}
	
	//隐藏popwindow
	public void onKeyBackDown() {
		// Expects a popup to exist; it is then dropped, so the next showAnimList builds a new one.
		mViewPageAnimPop.dismiss();
		mViewPageAnimPop = null;
	}
	
	//获取String
	public String getString(int resid){
		return mContext.getResources().getString(resid);
	}
	
	private void notifyChanged(Message message) {
		// setChanged must come first, or observers are not called.
		setChanged();
		notifyObservers(message);
	}
}
