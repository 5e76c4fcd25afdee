/*
 * Wraps the horizontal filter RecyclerView used by the effect bar. The constructor inflates the
 * list with visibility INVISIBLE. setAdapter must be called before showListView, which reads the
 * adapter's type. Showing the list asks PictureHostActivity to place it above the bottom bar; if
 * the list is already attached, the data switch waits for the listener passed to addViewToContent.
 * hideListView asks the activity to remove the list and reports whether it was attached.
 */
package cn.talnovex.ui.view;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import cn.beita.camera.R;
import cn.talnovex.service.listener.IOnFistAnimEndListener;
import cn.talnovex.ui.PictureHostActivity;
import cn.talnovex.ui.adapter.EffectAdapter;

/**
 * Not a View itself. It owns the inflated filter list layout and asks its PictureHostActivity to
 * attach or detach it.
 */
public class HorizontalListView {
    private View mListViewLayout;
    private RecyclerView mRecyclerView;
    private EffectAdapter mAdapter;
    private PictureHostActivity mActivty;

    public HorizontalListView(PictureHostActivity activty) {
        this.mActivty = activty;
        initListView();
    }

    public void setAdapter(EffectAdapter adapter) {
        this.mAdapter = adapter;
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * 初始化滤镜列表
     */
    private void initListView() {
        // Inflated without a parent, so getParent later shows whether the activity has attached
        // it.
        mListViewLayout = LayoutInflater.from(mActivty).inflate(R.layout.vw_effect_child_lv, null);
        mRecyclerView = (RecyclerView) mListViewLayout.findViewById(R.id.lv);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivty);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(layoutManager);
        //去除rv边框
        mRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // Starts INVISIBLE; no code in this class makes it visible again.
        mListViewLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * 隐藏滤镜列表
     *
     * @return 列表移除/未移除
     */
    public boolean hideListView() {
        // Having a parent means the layout is attached to the activity content.
        if (mListViewLayout.getParent() != null) {
            mActivty.hideViewFromContent(mListViewLayout);
            return true;
        }
        return false;
    }
    

    /**
     * 向主布局添加滤镜布局，并弹出对应类型的滤镜列表
     *
     * @param type 滤镜类型
     */
    public void showListView(final int type) {
        if (mListViewLayout.getParent() == null) {
            // While detached, the data is swapped at once, and only if the type changed, before
            // attaching.
            if (mAdapter.getType() != type) {
                mAdapter.setData(type);
                mAdapter.notifyDataSetChanged();
            }
            showListView(null);
        } else {
            // While attached, the new data is applied in the listener callback, and the adapter is
            // set on the RecyclerView again instead of calling notifyDataSetChanged.
            showListView(new IOnFistAnimEndListener() {
                @Override
                public void onEnd() {
                    mAdapter.setData(type);
                    mRecyclerView.setAdapter(mAdapter);
                }
            });
        }

    }

    private void showListView(final IOnFistAnimEndListener listener) {
        int higherHeight = Math.round(mActivty.getResources().getDimension(R.dimen.higher_bottom_height));
        int shorterHeight = Math.round(mActivty.getResources().getDimension(R.dimen.shorter_bottom_height));
        // The bottom margin is the difference of the two bar heights; for example, 120 px and 80
        // px put the list 40 px above the parent's bottom.
        int margin = higherHeight - shorterHeight;
        // Same dimension as higherHeight, so the list is as tall as the effect bar.
        int height  = Math.round(mActivty.getResources().getDimension(R.dimen.higher_bottom_height));
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, height);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,RelativeLayout.TRUE);
        params.bottomMargin = margin;
        mActivty.addViewToContent(mListViewLayout, params,listener);

    }

}
