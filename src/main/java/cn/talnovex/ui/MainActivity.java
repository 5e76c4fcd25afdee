/*
 * Hosts a stack of BaseFragment pages in the ac_medium container, starting each time the activity
 * starts with a PictureFragment that receives the launch extras. mFragments mirrors the page
 * order: its last entry gets back-key handling and is returned by getFragment, and an empty list
 * makes back finish the activity. The title and bottom bar singletons are bound to this activity's
 * views in initView and released in onDestroy. Helper methods slide views into and out of the
 * content and main-window layouts through AnimManager, registering any end listener before the
 * animation starts.
 */
package cn.talnovex.ui;

import android.annotation.SuppressLint;
import android.content.Context;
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
import cn.talnovex.ui.page.PictureFragment;
import cn.talnovex.ui.view.Titlebar;
import cn.talnovex.utils.ComponentUtils;
import cn.talnovex.utils.DataUtils;
import cn.talnovex.utils.ImageUtils;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 主界面
 * 
 * 
 */
@SuppressLint("ClickableViewAccessibility")
public class MainActivity extends PictureHostActivity {

    /**
     * Filled only through addFragmentToList; the last entry is treated as the current page.
     */
    private ArrayList<BaseFragment> mFragments = new ArrayList<BaseFragment>();

    private Titlebar mTitlebar;

    private RelativeLayout mBottom,mMainWindow;

    private RelativeLayout mContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerAppToWeXin();
        // Turns off the analytics library's automatic activity-duration tracking.
        MobclickAgent.openActivityDurationTrack(false);
    }

    public static void launch(Context context, int galleryIndex, int index) {
        // PictureFragment reads these extras, because onStart passes the intent's extras to it as
        // arguments.
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("gallery_index", galleryIndex);
        intent.putExtra("index", index);
        context.startActivity(intent);
    }

    @Override
    protected int getContentResID() {
        return R.layout.ac_picture;
    }

    @Override
    protected void onStart() {
        // The list is rebuilt on every start. If a page with the same tag is already in the
        // fragment manager, showFragment reuses it instead of adding this new instance.
        mFragments.clear();
        PictureFragment fragment = new PictureFragment();
        fragment.setArguments(getIntent().getExtras());
        showFragment(fragment, false);
        super.onStart();
    }

    @Override
    protected void initView() {
        mTitlebar = (Titlebar)findViewById(R.id.title_bar);
        mBottom = (RelativeLayout)findViewById(R.id.ac_bottom);
        mMainWindow = (RelativeLayout)findViewById(R.id.main_window);
        mContent = (RelativeLayout)findViewById(R.id.ac_medium);
        TitleManager.getInstance().init(this,mTitlebar);
        BottomManager.getInstance().init(this,mBottom);
    }

    /**
     * needRecord only selects the transition animations. Pages are looked up by page name: an
     * existing one is reattached if detached, and a new one is added and, unless it is a
     * GalleryFragment, pushed on the back stack under its tag. commitAllowingStateLoss lets the
     * commit run after state is saved, at the cost of losing it on restore.
     */
    public void showFragment(final BaseFragment page, boolean needRecord) {
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        if (needRecord) {
            transaction.setCustomAnimations(R.anim.anim_trans_enter, R.anim.anim_stay_enter, R.anim.anim_stay_exit,
                    R.anim.anim_trans_exit);
        }
        String tag = page.getPageName();
        Fragment fragment = mFragmentManager.findFragmentByTag(tag);
        if (fragment != null) {
            if (fragment.isDetached()) {
                transaction.attach(fragment);
            }
        } else {
            transaction.add(R.id.ac_medium, page, tag);
            if (!(page instanceof GalleryFragment)) {
                transaction.addToBackStack(tag);
            }
        }
        transaction.commitAllowingStateLoss();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed here; every other key goes to the default handling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return onKeyBackDown();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Always returns true, so the system back handling never runs; the current page decides what
     * back does.
     */
    public boolean onKeyBackDown() {
        if (DataUtils.isValidate(mFragments)) {
            BaseFragment fragment = mFragments.get(mFragments.size() - 1);
            fragment.onKeyBackDown();
        } else {
            finish();
        }
        return true;
    }

    /**
     * Needs at least two pages. The page below the top is taken before popping, and only a
     * successful pop drops the top entry and rebuilds that page's header and bottom bar, e.g. [A,
     * B] becomes [A] and A is re-initialised.
     */
    public void popFragmentsBackStack() {
        if (mFragments.size() >= 2) {
            BaseFragment fragment = mFragments.get(mFragments.size() - 2);
            if (mFragmentManager.popBackStackImmediate()) {
                 mFragments.remove(mFragments.size() - 1);
                 fragment.initHead();
                 fragment.initBottom();
            }
        }
    }

    @Override
    protected void onDestroy() {
        TitleManager.releaseManager();
        BottomManager.releaseManager();
        super.onDestroy();
    }

    /**
     * 增加自定义View到content中
     * 
     * @param view
     *            自定义View
     * @param params
     *            RelativeLayout.LayoutParams
     * @param listener
     *            动画结束后的监听
     */
    public void addViewToContent(final View view, final RelativeLayout.LayoutParams params, final IOnFistAnimEndListener listener) {
        // An attached view is first animated out. When that animation ends, the caller's listener
        // runs and the method is called again with a null listener, so the listener fires only
        // once.
        if (view.getParent() != null) {
            AnimManager.getInstance().addListener(new IOnAnimEndListener() {
                @Override
                public void onEnd() {
                    if (listener != null) {
                        listener.onEnd();
                    }
                    addViewToContent(view, params, null);
                }
            });
            AnimManager.getInstance().execHorizonTransAnim(this, view, false);
        } else {
            view.setVisibility(View.VISIBLE);
            if (view.getParent() == null) {
                mContent.addView(view, params);
            }
            AnimManager.getInstance().execHorizonTransAnim(this, view, true);
        }
    }

    /**
     * Only plays the outgoing animation; the view stays in the layout.
     */
    public void hideViewFromContent(View view) {
        AnimManager.getInstance().execHorizonTransAnim(this, view, false);
    }

    /**
     * 增加view
     * 
     * @param view 自定义操作界面
     * @param params RelativeLayout.LayoutParams
     */
    public void addViewToMain(final View view, final RelativeLayout.LayoutParams params,final IOnFistAnimEndListener listener) {
        // Acts only on a view that is not visible: it is added once, measured, and slid in
        // vertically by its own height.
        if (view.getVisibility() != View.VISIBLE) {
            if (view.getParent() == null) {
                mMainWindow.addView(view, params);
            }
            int height = ComponentUtils.getViewHeight(view);
            AnimManager.getInstance().execVirticalTransAnim(this, view, height, true);
        }
    }

    public void hideViewFromMain(final View view, final IOnAnimEndListener listener) {
        // The listener is registered before the animation starts so it is in place when the
        // animation ends; on end the view is removed from mContent.
        AnimManager.getInstance().addListener(new IOnAnimEndListener() {
            @Override
            public void onEnd() {
                mContent.removeView(view);
                if (listener != null) {
                    listener.onEnd();
                }
            }
        });
        int height = ComponentUtils.getViewHeight(view);
        AnimManager.getInstance().execVirticalTransAnim(this, view, height, false);
    }

    public BaseFragment getFragment() {
        // Returns null when no page has been recorded.
        return DataUtils.isValidate(mFragments) ? mFragments.get(mFragments.size() - 1) : null;
    }

    /**
     * Adds the view without animation or a visibility check; null params fall back to the layout's
     * default parameters.
     */
    public void addViewToMain(View view, RelativeLayout.LayoutParams params) {
        if(params!=null){
            mMainWindow.addView(view,params);
        }else{
            mMainWindow.addView(view);
        }
    }


    public Bitmap getScreenBitmap() {
        // Snapshot of the main window's current contents as a bitmap.
        return ImageUtils.loadBitmapFromView(mMainWindow);
    }

    /**
     * Earlier entries of the same class (compared by simple name) are removed before appending, so
     * each page class ends up at the top, e.g. [Picture, Gallery] plus Picture gives [Gallery,
     * Picture].
     */
    public void addFragmentToList(BaseFragment page) {
        if(DataUtils.isValidate(mFragments)){
            for(int i=0;i<mFragments.size();i++){
                if(mFragments.get(i).getClass().getSimpleName().equals(page.getClass().getSimpleName())){
                    mFragments.remove(i);
                }
            }

        }
        mFragments.add(page);
    }
}
