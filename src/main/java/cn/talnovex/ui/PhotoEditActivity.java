/*
 * Hosts the photo-editing screen. Each time it starts, it resets its page list and shows the
 * gallery page in the middle content area, and later pages stack on the fragment back stack.
 * mFragments mirrors the visible page stack: it grows only through addFragmentToList and shrinks
 * in popFragmentsBackStack, and the back key goes to its last entry. The title bar and bottom bar
 * are bound to their singleton managers in initView and released in onDestroy. Helper methods
 * slide extra views into the content area or the main window through AnimManager, whose listeners
 * fire when an animation ends.
 */
package cn.talnovex.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import cn.beita.camera.R;
import cn.talnovex.service.listener.IOnAnimEndListener;
import cn.talnovex.service.listener.IOnFistAnimEndListener;
import cn.talnovex.service.manager.AnimManager;
import cn.talnovex.ui.manager.BottomManager;
import cn.talnovex.ui.manager.TitleManager;
import cn.talnovex.ui.page.BaseFragment;
import cn.talnovex.ui.page.GalleryFragment;
import cn.talnovex.ui.view.Titlebar;
import cn.talnovex.utils.ComponentUtils;
import cn.talnovex.utils.DataUtils;
import cn.talnovex.utils.ImageUtils;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class PhotoEditActivity extends PictureHostActivity{
    private Titlebar mTitlebar;
    private RelativeLayout mBottom;
	private RelativeLayout mContent;
	/**底层状态*/
	private RelativeLayout mMainWindow;
	/**记录当前展示的Fragment*/
	private ArrayList<BaseFragment> mFragments=new ArrayList<BaseFragment>();
	
	/**
	 * Read from the "from_advance" extra. When it is true, back with at most one tracked page
	 * closes the activity directly.
	 */
	private boolean mCanGoBack=false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.openActivityDurationTrack(false);	//关闭Activity时长的自动统计
		Intent intent = getIntent();
		if(intent!=null){
			// A missing intent or extra leaves the flag false.
			mCanGoBack = intent.getBooleanExtra("from_advance", false);
		}
	}
	
	@Override
	protected int getContentResID() {
		return R.layout.ac_picture;
	}
	
	@Override
	protected void onStart() {
		// Cleared on every start so the list matches the freshly shown gallery. showFragment
		// itself never adds to it.
		mFragments.clear();
		showFragment(new GalleryFragment(), false);
		super.onStart();
	}
	@Override
	protected void initView() {
		mTitlebar =(Titlebar)findViewById(R.id.title_bar);
        mBottom=(RelativeLayout)findViewById(R.id.ac_bottom);
        mMainWindow = (RelativeLayout)findViewById(R.id.main_window);
        mContent = (RelativeLayout)findViewById(R.id.ac_medium);
        TitleManager.getInstance().init(this, mTitlebar);
        BottomManager.getInstance().init(this, mBottom);
	}
	
	/**切换Fragment*/
	public void showFragment(BaseFragment page,boolean anim) {
		FragmentTransaction ft = mFragmentManager.beginTransaction();
		if(anim){
			ft.setCustomAnimations(R.anim.anim_trans_enter, R.anim.anim_stay_enter, R.anim.anim_stay_exit, R.anim.anim_trans_exit);
		}
		String tag = page.getPageName();
        // Looking up by page name first means a page already known to the manager is only
        // reattached when detached and otherwise left alone, so rapid repeated calls do not add it
        // twice.
        Fragment fragment = mFragmentManager.findFragmentByTag(tag);
        if(fragment!=null){
        	if(fragment.isDetached()){
				ft.attach(fragment);
			}
        }else{
        	ft.add(R.id.ac_medium, page, tag);//用户连续点击，避免重复add
        	// The gallery is never put on the back stack, so popping can go down to it but never
        	// removes it.
        	if(!(page instanceof GalleryFragment)){
        		ft.addToBackStack(tag);
        	}
        }
        // commitAllowingStateLoss lets the switch go through even after the activity state has
        // been saved, at the cost of the change possibly not being restored.
        ft.commitAllowingStateLoss();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		if(event.getKeyCode() == KeyEvent.KEYCODE_BACK){
			// If the tracked list holds at most one page and the from_advance flag is set, back
			// closes the activity outright, and the key is reported as not consumed.
			if(DataUtils.isValidate(mFragments)&& mFragments.size()<=1){
				if(mCanGoBack){	//从拍照页面进入编辑模式的,返回时直接finish
					finish();
					return false;
				}
			}
			// Every other back press goes to onKeyBackDown, which always consumes it.
			return onKeyBackDown();
		}
		// Any other key, such as volume, gets its default handling.
		return super.onKeyDown(keyCode, event);
	}
	/**返回按钮点击*/
	public boolean onKeyBackDown(){
		// The top page decides what back means. If the list fails the DataUtils check, the
		// activity simply finishes.
		if(DataUtils.isValidate(mFragments)){
			BaseFragment fragment = mFragments.get(mFragments.size()-1);
			fragment.onKeyBackDown();
		}else{
			finish();
		}
		return true;
	}
	
	public void popFragmentsBackStack() {
		// This needs at least two tracked pages. The page below the top is taken before popping,
		// and the list drops its top only when the fragment manager really popped, which keeps
		// both stacks in step. Example: [gallery, filter] becomes [gallery], and gallery rebuilds
		// the title and bottom bars.
		if(mFragments.size()>=2){
			BaseFragment f = mFragments.get(mFragments.size()-2);
			if(mFragmentManager.popBackStackImmediate()){
				mFragments.remove(mFragments.size()-1);
				f.initHead();
				f.initBottom();
			}
		}
	}
	@Override
	protected void onDestroy() {
		// The managers were bound to this activity's views in initView, so they are released
		// before the activity goes away.
		TitleManager.releaseManager();
		BottomManager.releaseManager();
		super.onDestroy();
	}
	
	/**把view控件加到content的布局中*/
	public void addViewToContent(final View v,final RelativeLayout.LayoutParams params,final IOnFistAnimEndListener listener){
		// A view that is still attached is first slid out. The listener, registered before the
		// animation starts, runs the caller's listener and then calls this method again with no
		// listener so the view is shown anew.
		if(v.getParent()!=null){
			AnimManager.getInstance().addListener(new IOnAnimEndListener() {
				@Override
				public void onEnd() {
					if(listener!=null){
						listener.onEnd();
					}
					addViewToContent(v, params,null);
				}
			});
			AnimManager.getInstance().execHorizonTransAnim(this, v,false);
		}else{
			v.setVisibility(View.VISIBLE);
	    	if(v.getParent()==null){
	    		mContent.addView(v,params);
	    	}
	    	// The view is attached and visible at this point, and it slides in horizontally.
	    	AnimManager.getInstance().execHorizonTransAnim(this, v,true);
		}
	}
	
	public void hideViewFromContent(final View v) {
		AnimManager.getInstance().execHorizonTransAnim(this, v,false);
	}
	
	/**把view控件加到main的布局中*/
	public void addViewToMain(final View v,final RelativeLayout.LayoutParams params,final IOnFistAnimEndListener listener){
		// A view that is already visible is left alone, so repeated calls do not re-add it or
		// replay the slide.
		if (v.getVisibility() == View.VISIBLE)
			return;
	    if(v.getParent()==null){
	    	mMainWindow.addView(v,params);
	    }
	    // The measured height is the distance of the vertical slide.
	    int height = ComponentUtils.getViewHeight(v);
		AnimManager.getInstance().execVirticalTransAnim(this, v, height,true);
	}
	
	public void hideViewFromMain(final View view,final IOnAnimEndListener listener){
		// The listener is registered before the slide-down starts. When the slide ends, the view
		// is removed from mContent and then the caller's listener runs.
		AnimManager.getInstance().addListener(new IOnAnimEndListener() {
			@Override
			public void onEnd() {
				mContent.removeView(view);
				if(listener!=null){
					listener.onEnd();
				}
			}
		});
		int height = ComponentUtils.getViewHeight(view);
		AnimManager.getInstance().execVirticalTransAnim(this, view, height,false);
	}
	
	public BaseFragment getFragment() {
		// Returns the top of the tracked page list, or null when the list fails the DataUtils
		// check.
		return DataUtils.isValidate(mFragments)?mFragments.get(mFragments.size()-1):null;
	}
	
	/**把view控件加到main的布局中*/
	public void addViewToMain(final View v,final RelativeLayout.LayoutParams params){
		// No animation happens here. Without params, the view gets the container's default layout
		// params.
		if(params!=null){
			mMainWindow.addView(v,params);
		}else{
			mMainWindow.addView(v);
		}
	}
	
	public Bitmap getScreenBitmap(){
		// Renders the whole main window into a bitmap, not only the content area.
		return ImageUtils.loadBitmapFromView(mMainWindow);
	}
	/**不保存选中的相同类，避免重复addfragment崩溃*/
	public void addFragmentToList(BaseFragment f){
		if(DataUtils.isValidate(mFragments)){
			for(int i=0;i<mFragments.size();i++){
				// Pages are matched by simple class name, so adding a second instance of a class
				// drops the earlier entry and appends the new one. Example: [Gallery, Filter] plus
				// a new Filter gives [Gallery, Filter(new)].
				if(mFragments.get(i).getClass().getSimpleName().equals(f.getClass().getSimpleName())){
					mFragments.remove(i);
				}
			}
		}
		mFragments.add(f);
	}
}
