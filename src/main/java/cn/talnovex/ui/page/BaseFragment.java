/*
 * Base for the host's pages: it inflates one root view per fragment instance and hands that same
 * view back whenever the fragment's view is recreated, then runs the subclass setup hooks in a
 * fixed order. Subclasses supply the layout, page id and back-key handling. They reach the host
 * through mActivity, which is set on attach.
 */
package cn.talnovex.ui.page;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.talnovex.ui.PictureHostActivity;

/**
 * 抽象类 所有Fragment继承
 */
public abstract class BaseFragment extends Fragment {
    public final static String TAG_SCAN_PIC = "scan_fragment";
    public final static String TAG_PICTURE = "edit_pic_fragment";
    public final static int ID_SCAN_PIC = 1;
    public final static int ID_PICTURE = 2;

    protected View mRootV;
    protected PictureHostActivity mActivity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a PictureHostActivity; any other activity makes this cast throw
        // ClassCastException.
        this.mActivity = (PictureHostActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflates only once per instance, so state held in mRootV survives when the view is torn
        // down and asked for again.
        if (mRootV == null) {
            mRootV = createView(inflater, container, savedInstanceState);
        }

        /*
         * 因为在onCreateView中返回的View是复用，会在父容器不为null,addView的时候crash
         */
        ViewGroup parent = (ViewGroup) mRootV.getParent();
        if (parent != null) {
            parent.removeView(mRootV);
        }

        return mRootV;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Runs on every view creation, including when the cached root is returned again, so these
        // hooks must tolerate repeated calls; head and bottom are set before the page content.
        initHead();
        initBottom();
        initView();
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * 创建布局
     *
     * @param inflater
     * @param container
     * @param savedInstanceState
     */
    protected abstract View createView(LayoutInflater inflater,
                                       ViewGroup container, Bundle savedInstanceState);

    /**
     * 初始化Head头布局
     */
    public abstract void initHead();

    /**
     * 初始化界面
     */
    protected abstract void initView();

    /**
     * 初始化Bottom
     */
    public abstract void initBottom();

    /**
     * page id
     * 1、浏览界面
     * 2、编辑界面
     */
    protected abstract int getPageId();

    public String getPageName() {
        // Example: a page whose getPageId returns ID_SCAN_PIC gets the name "1".
        return String.valueOf(getPageId());
    }

    /**
     * 返回键监听
     */
    public abstract void onKeyBackDown();
}
