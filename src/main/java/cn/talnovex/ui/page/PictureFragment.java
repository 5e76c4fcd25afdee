/*
 * Shows a pager of pictures for editing. onCreate reads the launch arguments and registers a
 * broadcast receiver. onViewCreated builds the ordered path list and hands it, with the root view,
 * to the shared PictureUIManager, and the view, head, bottom and back-key calls are passed on to
 * that manager. A broadcast on "viewpager_action" swaps the pager's page transformer. onDestroy
 * undoes the setup: it releases the five bottom-panel singletons, unregisters the receiver and
 * releases the manager.
 */
package cn.talnovex.ui.page;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import cn.beita.camera.R;
import cn.talnovex.domain.Gallery;
import cn.talnovex.domain.TransformItem;
import cn.talnovex.service.manager.LocalPhotoManager;
import cn.talnovex.ui.manager.PictureUIManager;
import cn.talnovex.ui.manager.TitleManager;
import cn.talnovex.ui.view.AdjustChildBottom;
import cn.talnovex.ui.view.CropBottom;
import cn.talnovex.ui.view.EditPictureBottom;
import cn.talnovex.ui.view.EffectChildBottom;
import cn.talnovex.ui.view.ShareBottom;
import cn.talnovex.utils.ComponentUtils;
import cn.talnovex.utils.DataUtils;
import cn.talnovex.utils.PreferenceUtils;

import com.ToxicBakery.viewpager.transforms.ABaseTransformer;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

@SuppressLint("InflateParams")
public class PictureFragment extends BaseFragment {

    /**
     * Index into LocalPhotoManager's gallery list; -1 means no gallery was given, and all local
     * photos are shown.
     */
    private int mGalleryIndex = -1;
    /**
     * Starting page in the final path list; it stays 0 when the argument is missing.
     */
    private int mIndex = 0;
    /** The "list" argument: when given, the pictures shown, and "index" counts in it. */
    private ArrayList<String> mPaths;
    /**
     * Bound to the thread that creates the fragment, and handed to the UI manager in
     * onViewCreated.
     */
    private Handler mHandler = new Handler();

    private PictureUIManager mUIManager;

    @Override
    public void onStart() {
        super.onStart();
        mActivity.addFragmentToList(this);
    }


    @Override
    public void onResume() {
        super.onResume();

        //友盟页面统计 start
        MobclickAgent.onPageStart("edit_pic_fragment");
    }


    @Override
    public void onPause() {
        super.onPause();

        //友盟页面统计 end
        MobclickAgent.onPageEnd("edit_pic_fragment");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args != null) {
            mGalleryIndex = args.getInt("gallery_index", -1);
            mIndex = args.getInt("index");
            mPaths = args.getStringArrayList("list");
        }
        PreferenceUtils.putBoolean("needupdate", false);
        // Registered here and unregistered in onDestroy, so the receiver lives for the fragment's
        // whole lifetime, not only while it is visible.
        initReceiver();
        super.onCreate(savedInstanceState);
    }

    private void initReceiver() {
        //接收 viewpager 的广播
        ComponentUtils.registerReceiver(mActivity, mViewPagerReceiver, "viewpager_action", "viewpager_category");
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.vw_picture, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        mUIManager = PictureUIManager.getInstance();
        ArrayList<String> paths = new ArrayList<String>();
        Map<Integer, String> pictures;
        if (mGalleryIndex != -1) {
            Gallery gallery = LocalPhotoManager.getInstance().getLocalGallery().get(mGalleryIndex);
            pictures = gallery.getPictures();
        } else {
            pictures = LocalPhotoManager.getInstance().getLocalPhotos();
        }

        if (DataUtils.isValidate(pictures)) {
            List<Integer> keys = new ArrayList<>();
            for (Map.Entry<Integer, String> entry : pictures.entrySet()) {
                keys.add(entry.getKey());
            }
            // Sorts the keys in descending order, so the pictures with the largest key come first;
            // for example, keys {3, 7, 5} give the paths for 7, 5, 3.
            Collections.sort(keys, (lhs, rhs) -> rhs - lhs);
            if (DataUtils.isValidate(keys)) {
                for (Integer key : keys) {
                    paths.add(pictures.get(key));
                }
            }
        }
        // An explicit "list" argument replaces the map-based list entirely, and mIndex then counts
        // in it; the copy gives the manager a separate list object from the one in the arguments.
        if (mPaths != null) {
            paths = new ArrayList<String>(mPaths);
        }
        // The cast requires the root view to be a RelativeLayout.
        mUIManager.init(mActivity, (RelativeLayout) mRootV, mHandler, paths, mIndex);

        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected void initView() {
        mUIManager.initView();
    }

    @Override
    public void initHead() {
        mUIManager.initHead();
    }

    @Override
    public void initBottom() {
        mUIManager.initBottom();
    }

    @Override
    public void onDestroy() {
        // Each bottom panel is a static singleton observed by PictureUIManager; releasing them
        // drops those observers, so later getInstance calls build new panels for the next context.
        EffectChildBottom.releaseBottom();
        AdjustChildBottom.releaseBottom();
        EditPictureBottom.releaseBottom();
        CropBottom.releaseBottom();
        ShareBottom.releaseBottom();
        mActivity.unregisterReceiver(mViewPagerReceiver);
        PictureUIManager.getInstance().release();
        super.onDestroy();
    }

    @Override
    protected int getPageId() {
        return ID_PICTURE;
    }


    @Override
    public void onKeyBackDown() {
        // An open title popup takes the back key first; only when none is showing does the manager
        // handle it.
        if (TitleManager.getInstance().isPopShow()) {
            TitleManager.getInstance().onKeyBackDown();
        } else {
            mUIManager.onKeyBackDown();
        }
    }

    private BroadcastReceiver mViewPagerReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The extra carries the transformer's class, which is instantiated through its
            // no-argument constructor and must extend ABaseTransformer. A missing extra does
            // nothing, and any failure is printed and leaves the current transform unchanged.
            TransformItem item = (TransformItem) intent.getSerializableExtra("trans_type");
            if (item != null) {
                try {
                    mUIManager.setPageTransform((ABaseTransformer) item.getClazz().newInstance());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

}
