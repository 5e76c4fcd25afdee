/*
 * Shows pictures in three modes: the app's own gallery, a list of other albums, and one album
 * opened from that list. The user can mark items and delete them behind a blurred overlay. Scans
 * are Runnables handed to ThreadManager; they fill mPictures or mGalleries and post a WHAT_ code
 * to mHandler, and handleMessage then builds the matching adapter on the thread that created the
 * handler in initView. mState records the mode and picks the branch that title clicks, deletes,
 * reloads and the back key take. mCanClickRightTxt holds the select/delete button shut until new
 * content reports it has loaded.
 */
package cn.talnovex.ui.page;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.beita.camera.R;
import cn.talnovex.VcameraApp;
import cn.talnovex.domain.GalleryAblumItem;
import cn.talnovex.service.manager.ThreadManager;
import cn.talnovex.ui.TakePicActivity;
import cn.talnovex.ui.adapter.GalleryAlbumAdapter;
import cn.talnovex.ui.adapter.GalleryPictureAdapter;
import cn.talnovex.ui.manager.BottomManager;
import cn.talnovex.ui.manager.DialogManager;
import cn.talnovex.ui.manager.TitleManager;
import cn.talnovex.ui.view.GalleryGroup;
import cn.talnovex.utils.BitmapUtils;
import cn.talnovex.utils.ComponentUtils;
import cn.talnovex.utils.DataUtils;
import cn.talnovex.utils.DeviceUtils;
import cn.talnovex.utils.ImageUtils;
import cn.talnovex.utils.PreferenceUtils;
import cn.talnovex.utils.ScanFileUtils;

import com.umeng.analytics.MobclickAgent;

import java.util.List;
import java.util.Map;

/**
 * 浏览图片界面Fragment
 */
@SuppressLint("InflateParams")
public class GalleryFragment extends BaseFragment implements Handler.Callback,
        GalleryPictureAdapter.OnContentLoadedListener {
    public static final String KEY_POSITION = "position";
    /**
     * Action/category pairs for the two broadcasts registered in initReceiver.
     */
    public static final String ACTION_GALLERY = "action_gallery";
    public static final String CATEGORY_GALLERY = "category_gallery";
    public static final String ACTION_DIALOG = "action_dialog";
    public static final String CATEGORY_DIALOG = "category_dialog";
    /**
     * Scan flags for getPictureScanTask: GALLERY_PICTURE scans the app's gallery,
     * GALLERY_SYSTEM_PICTURE reloads the album in mAblumPath, and any other value, such as
     * GALLERY_SYSTEM_DEFAULT, loads the album list.
     */
    public static final int GALLERY_PICTURE = 0;
    public static final int GALLERY_SYSTEM_ALBUM = 1;
    // 根据路径查找的pictures
    public static final int GALLERY_SYSTEM_PICTURE = 2;
    public static final int GALLERY_SYSTEM_DEFAULT = -1;

    /**
     * Message codes for mHandler; they count up from 0 to 5, so each is distinct.
     */
    public static final int WHAT_ERROR = 0;
    public static final int WHAT_PICTURES = 1;
    public static final int WHAT_NULL = WHAT_PICTURES + 1;
    public static final int WHAT_REFRESH = WHAT_NULL + 1;
    public static final int WHAT_ALBUMS = WHAT_REFRESH + 1;
    public static final int WHAT_ALBUMS_GALLERY = WHAT_ALBUMS + 1;

    // 浏览界面的几种状态
    private enum State {
        /**
         * MYGALLERY shows the app's gallery, ALBUM the list of albums, and ALBUMGALLERY the
         * pictures of one album opened from that list.
         */
        ALBUM, ALBUMGALLERY, MYGALLERY
    }

    private GalleryPictureAdapter mPictureAdapter;
    private GalleryAlbumAdapter mAlbumAdapter;

    /**
     * Starts in MYGALLERY, matching the GALLERY_PICTURE scan that initView starts.
     */
    private State mState = State.MYGALLERY;
    /**
     * True while items show their select flags; the back key clears it before doing anything else.
     */
    private boolean mClickSelect;
    private ScrollView mGalleryContentSv;
    private LinearLayout mWaitLayout;
    private TextView mGalleryNull;
    /**
     * Keyed groups of path strings for the current picture view; mGalleries maps each album path
     * to such a map, and showPicturesFromAlbum points mPictures at one of them.
     */
    private Map<String, List<String>> mPictures;
    private Map<String, Map<String, List<String>>> mGalleries;

    /**
     * Cleared when a scan starts and when content is rebuilt; set true only by onLoaded or the
     * public setter. onTitleRightTxtClick ignores clicks while it is false.
     */
    private boolean mCanClickRightTxt;

    /**
     * Messages posted here from scan tasks are handled on the thread that ran initView.
     */
    private Handler mHandler;
    /**
     * Album currently opened from the list; GALLERY_SYSTEM_PICTURE scans and WHAT_ALBUMS_GALLERY
     * read it.
     */
    private String mAblumPath;

    // 全局加载效果
    private RelativeLayout mLoadingView;
    private ImageView mLoadingIv;

    private BroadcastReceiver mPositionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The -1 default marks a broadcast without a position, which is ignored.
            int position = intent.getIntExtra(KEY_POSITION, -1);
            if (position == -1) {
                return;
            }
            mPictureAdapter.updateItem(position);
        }
    };
    // 数据库改变监听
    private BroadcastReceiver mDialogReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // dialog interface
            if (PreferenceUtils.getBoolean("needupdate")) {
                DialogManager.getInstance().showNormalDialog(context,
                        context.getResources().getString(R.string.picture_db_change),
                        v ->  {
                            PreferenceUtils.putBoolean("needupdate", false);
                            switch (v.getId()) {
                                case R.id.dialog_confirm:// ok
                                    DialogManager.getInstance().hideDialog();
                                    notifyDatasetChanged();
                                    break;
                                case R.id.dialog_cancel:// cancel
                                    DialogManager.getInstance().hideDialog();
                                default:
                                    break;
                            }
                        });
            }
        }
    };

    @Override
    protected int getPageId() {
        return ID_SCAN_PIC;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {
        return inflater.inflate(R.layout.vw_gallery, container, false);
    }

    @Override
    protected void initView() {
        mGalleryContentSv = (ScrollView) mRootV
                .findViewById(R.id.gallery_data_sv);
        mWaitLayout = (LinearLayout) mRootV.findViewById(R.id.ac_gallery_wait);
        mGalleryNull = (TextView) mRootV.findViewById(R.id.ac_gallery_null);

        // Must exist before the scan below starts, since the task posts to it.
        mHandler = new Handler(this);
        // 显示wait
        showWait();

        // 扫描本地相册
        ThreadManager.getManager().execTaskInThread(
                getPictureScanTask(GALLERY_PICTURE, false));
        initReceiver();
    }

    private void initReceiver() {
        // 用广播更新adapter数据
        ComponentUtils.registerReceiver(mActivity, mPositionReceiver,
                ACTION_GALLERY, CATEGORY_GALLERY);
        ComponentUtils.registerReceiver(mActivity, mDialogReceiver,
                ACTION_DIALOG, CATEGORY_DIALOG);
    }

    @Override
    public void initHead() {
        // The title reads "my gallery" only in MYGALLERY; both album states share the other title.
        int title = R.string.gallery_mygallery;
        if (mState != State.MYGALLERY) {
            title = R.string.gallery_othergallery;
        }

        Bundle bundle = new Bundle();
        bundle.putInt("title", title);
        TitleManager.getInstance().show(getPageId(), bundle);
    }

    @Override
    public void initBottom() {
        BottomManager.getInstance().show(getPageId());
    }

    // 开线程扫描
    public Runnable getPictureScanTask(final int flag, final boolean refresh) {
        // Example: with GALLERY_SYSTEM_PICTURE, refresh true and mAblumPath set, the album's entry
        // in mGalleries is replaced by what ScanFileUtils.getValidatePaths returns for it, then
        // WHAT_ALBUMS_GALLERY is posted; with mAblumPath empty the same flag falls to the last
        // branch and loads the album list.
        return () -> {
            // setRightTxt state
            setCanClickRightTxt(false);
            if (flag == GALLERY_PICTURE) {
                scanMyGallery();
            } else if (flag == GALLERY_SYSTEM_PICTURE && !TextUtils.isEmpty(mAblumPath)) {
                if (refresh) {
                    // 更新mGalleries数据
                    mGalleries.put(mAblumPath,
                            ScanFileUtils.getValidatePaths(mGalleries
                                    .get(mAblumPath)));
                }
                mHandler.sendEmptyMessage(WHAT_ALBUMS_GALLERY);
            } else {
                // 扫描全局数据
                if (refresh || !DataUtils.isValidate(mGalleries)) {
                    mGalleries = ScanFileUtils
                            .getOtherGalleryPics(mActivity);
                }
                mHandler.sendEmptyMessage(WHAT_ALBUMS);
            }
        };
    }

    @Override
    public void onStart() {
        super.onStart();
        mActivity.addFragmentToList(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume starts and onPause ends the same TAG_SCAN_PIC page, so the timing stays paired.
        MobclickAgent.onPageStart(BaseFragment.TAG_SCAN_PIC); // 统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(BaseFragment.TAG_SCAN_PIC);
    }

    /**
     * showContent, showWait and showNull each make exactly one of the scroll view, wait layout and
     * empty text visible.
     */
    private void showContent() {
        mGalleryContentSv.setVisibility(View.VISIBLE);
        mWaitLayout.setVisibility(View.GONE);
        mGalleryNull.setVisibility(View.GONE);
    }

    private void showWait() {
        mGalleryContentSv.setVisibility(View.GONE);
        mWaitLayout.setVisibility(View.VISIBLE);
        mGalleryNull.setVisibility(View.GONE);
    }

    private void showNull() {
        mGalleryContentSv.setVisibility(View.GONE);
        mWaitLayout.setVisibility(View.GONE);
        mGalleryNull.setVisibility(View.VISIBLE);
    }

    // 扫描my gallery
    private void scanMyGallery() {
        String picturePath = DeviceUtils.getPicturePath();
        try {
            // On IllegalArgumentException it clears the external preference and calls itself
            // again, then returns, so WHAT_PICTURES is posted once, by the inner call.
            mPictures = ScanFileUtils.getGalleryPictures(picturePath);
        } catch (IllegalArgumentException e) {
            // 关闭外部存储后重新扫描
            PreferenceUtils.putBoolean("external", false);
            scanMyGallery();
            return;
        }
        mHandler.sendEmptyMessage(WHAT_PICTURES);
    }

    // 显示指定album的图片
    public void showPicturesFromAlbum(String path) {
        // Public, and also reached through WHAT_ALBUMS_GALLERY; the title button stays shut until
        // the new adapter loads.
        setCanClickRightTxt(false);

        // Net effect: mAblumPath becomes path, so later GALLERY_SYSTEM_PICTURE refreshes reload
        // this album.
        if (TextUtils.isEmpty(mAblumPath) || !path.equals(mAblumPath)) {
            this.mAblumPath = path;
        }
        showWait();
        // mPictures now refers to this album's map inside mGalleries; WHAT_PICTURES builds the
        // picture adapter from it.
        setPictures(mGalleries.get(path));
        mHandler.sendEmptyMessage(WHAT_PICTURES);
    }

    private void showPictures() {
        // up show。smooth to show
        showContent();
        // A new adapter is built on every show, so select flags from an earlier one are gone; this
        // adapter's onLoaded reopens the title button.
        mPictureAdapter = new GalleryPictureAdapter(mActivity,
                mPictures, mGalleryContentSv);
        mPictureAdapter.setOnContentLoadedListener(this);
        mPictureAdapter.show();

        // update gallery state
        if (mState != State.MYGALLERY) {
            mState = State.ALBUMGALLERY;
        }
    }

    private void showAlbums() {
        // up show。smooth to show
        showContent();

        setCanClickRightTxt(false);
        mAlbumAdapter = new GalleryAlbumAdapter(this, mGalleryContentSv);
        mAlbumAdapter.show();
        // Every path that shows the album list ends in ALBUM, including the back key from an
        // album.
        mState = State.ALBUM;
    }

    // 点击OtherGallery
    public void onClickOtherGallery() {
        // Set before the scan; refresh true forces a new album list instead of the cached
        // mGalleries.
        mState = State.ALBUM;// 点击后的状态
        ThreadManager.getManager().execTaskInThread(
                getPictureScanTask(GALLERY_SYSTEM_DEFAULT, true));
    }

    // 点击MyGallery
    public void onClickMyGallery() {
        // 更新状态
        mState = State.MYGALLERY;
        // No refresh flag is needed, since GALLERY_PICTURE always rescans the picture folder.
        ThreadManager.getManager().execTaskInThread(
                getPictureScanTask(GALLERY_PICTURE, false));
    }

    // 选择和删除之间变换
    public void onTitleRightTxtClick() {
        String rightTxt = TitleManager.getInstance().getRightTxt();
        if (TextUtils.isEmpty(rightTxt)) {
            return;
        }
        // Both picture states share this branch, which works on the adapter's GalleryGroup views;
        // ALBUM does the same on album items.
        if ((mState == State.MYGALLERY || mState == State.ALBUMGALLERY)) {
            // 未加载完 不能点击
            if (!mCanClickRightTxt) {
                return;
            }
            // Closed before any work so a second click is ignored; the select path reopens it at
            // once, while the delete path leaves it shut until reloaded content calls onLoaded or
            // the setter.
            mCanClickRightTxt = false;

            // The button text picks the action: while it reads select, the page enters select mode
            // and the label becomes delete; any other text deletes.
            if (getTxt(R.string.gallery_select).equals(rightTxt)) {
                // fresh title右侧text
                TitleManager.getInstance().setRightTxt(
                        R.string.gallery_delete);

                // 显示图片选择状态
                for (GalleryGroup view : mPictureAdapter
                        .getGalleryGroupViews()) {
                    view.showSelectFlag();
                }

                mCanClickRightTxt = true;
                mClickSelect = true;
            } else { // 点击删除
                deleteWithLoading();
                // 更新标题
                TitleManager.getInstance().setRightTxt(
                        R.string.gallery_select);
            }

        } else if (mState == State.ALBUM) {
            if (!mCanClickRightTxt) {
                return;
            }
            mCanClickRightTxt = false;

            if (getTxt(R.string.gallery_select).equals(rightTxt)) {
                TitleManager.getInstance().setRightTxt(
                        R.string.gallery_delete);
                // 更新专辑选择状态
                for (GalleryAblumItem item : mAlbumAdapter.getAblumItems()) {
                    item.showSelectFlag();
                }

                mCanClickRightTxt = true;
                mClickSelect = true;
            } else {
                deleteWithLoading();
                TitleManager.getInstance().setRightTxt(
                        R.string.gallery_select);
            }
        }
    }

    public void deleteWithLoading() {
        mLoadingView = (RelativeLayout) LayoutInflater.from(mActivity)
                .inflate(R.layout.vw_gallery_loading, null);
        mLoadingIv = (ImageView) mLoadingView.findViewById(R.id.loading_iv);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        // Added at full size over the host's main view.
        mActivity.addViewToMain(mLoadingView, lp);

        // The overlay shows a sampled copy of the current screen, blurred before display.
        // Without a copy the overlay stays plain, and the delete still runs: its reload removes
        // the overlay.
        Bitmap bitmap = ImageUtils.sampleBitmap(mActivity.getScreenBitmap(), 16);
        if (bitmap == null || bitmap.isRecycled()) {
            delete();
            return;
        }
        BitmapUtils.blurBitmap(bitmap, 6, 6);
        if (bitmap == null || bitmap.isRecycled()) {
            delete();
            return;
        }
        mLoadingIv.setImageBitmap(bitmap);

        // Fades the overlay in; delete() runs straight after without waiting for the fade.
        setVisibleWithAnim(mLoadingView, bitmap, true);
        delete();
    }

    /**
     * Returns false when a step fails and then shows a toast; the reload is still started either
     * way.
     */
    private boolean delete() {
        boolean success = true;
        if (mState == State.MYGALLERY || mState == State.ALBUMGALLERY) {
            // 点击删除图片
            boolean needFresh = false;
            // Each group deletes its own selected files, and the loop stops at the first failure,
            // leaving later groups untouched; each processed group's remaining paths are written
            // back into mPictures, or its key is dropped when none are left.
            for (GalleryGroup view : mPictureAdapter.getGalleryGroupViews()) {
                success = view.delete();
                if (!success) {
                    break;
                }

                Map.Entry<String, List<String>> entry = view.getPicture();
                if (!DataUtils.isValidate(entry.getValue())) {
                    mPictures.remove(entry.getKey());
                } else {
                    needFresh = true;
                    mPictures.put(entry.getKey(), entry.getValue());
                }
            }

            // Example: in ALBUMGALLERY, deleting every picture of the album leaves needFresh
            // false, so the album list is rescanned and shown instead; with one picture left, or
            // in MYGALLERY, WHAT_PICTURES redraws from mPictures, or shows the empty text if it is
            // now empty.
            if (mState == State.ALBUMGALLERY && !needFresh) {
                // 此种情况发生在，删除了albums中，一个文件夹中的所有图片
                ThreadManager.getManager()
                        .execTaskInThread(
                                getPictureScanTask(GALLERY_SYSTEM_DEFAULT, true));
            } else {
                mHandler.sendEmptyMessage(WHAT_PICTURES);
            }
        } else if (mState == State.ALBUM) {
            // adapter删除图片
            success = mAlbumAdapter.delete();
            // The album adapter deletes the selected albums itself; WHAT_ALBUMS then rebuilds the
            // album adapter without a rescan.
            mHandler.sendEmptyMessage(WHAT_ALBUMS);
        }

        if (!success) {
            Toast.makeText(mActivity, R.string.gallery_deletefail,
                    Toast.LENGTH_SHORT).show();
        }

        return success;
    }

    public void hideLoading() {
        // Clearing the field at once makes repeated calls do nothing; the overlay leaves its
        // parent only when the fade-out ends.
        if (mLoadingView != null) {
            setVisibleWithAnim(mLoadingView, null, false);
            mLoadingView = null;
        }
    }

    public String getTxt(int resId) {
        return getResources().getString(resId);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case WHAT_ERROR:
                Toast.makeText(mActivity, R.string.gallery_mygallery_error,
                        Toast.LENGTH_SHORT).show();
                break;
            case WHAT_PICTURES:
                // Each picture load ends here: the content or the empty text replaces the wait
                // layout, and any delete overlay fades out.
                if (DataUtils.isValidate(mPictures)) {
                    showPictures();
                } else {
                    showNull();
                }
                hideLoading();
                break;

            case WHAT_NULL:
                showNull();
                break;
            case WHAT_ALBUMS:
                // A null or empty album map shows the empty text instead of an album list.
                if (mGalleries == null || mGalleries.size() <= 0) {
                    showNull();
                } else {
                    showAlbums();
                    showContent();
                    mCanClickRightTxt = false;
                }
                hideLoading();
                break;
            case WHAT_ALBUMS_GALLERY:
                // Posts WHAT_PICTURES again, so showing an album takes two handler passes.
                showPicturesFromAlbum(mAblumPath);
                break;
        }

        // Returning false lets Handler run its own handleMessage too, which a plain Handler leaves
        // empty.
        return false;
    }

    /**
     * Fades alpha from 0 to 1 to show, or from 1 to 0 to hide, over 150 ms; fill-after holds the
     * final alpha until the listener clears the animation.
     */
    private void setVisibleWithAnim(final ViewGroup views, Bitmap bitmap, boolean show) {
        AlphaAnimation anim = null;
        if (show) { // set visible
            anim = new AlphaAnimation(0, 1);
            anim.setAnimationListener(getAnimationListener(views, bitmap, true));
        } else {
            anim = new AlphaAnimation(1, 0);
            anim.setAnimationListener(getAnimationListener(views, bitmap, false));
        }
        anim.setDuration(150);
        anim.setFillAfter(true);
        views.startAnimation(anim);
    }

    private Animation.AnimationListener getAnimationListener(final ViewGroup views, final Bitmap bitmap, final boolean show) {
        return new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                // Showing makes the group and each direct child visible, focusable and clickable
                // as the fade begins.
                if (show) {
                    views.setVisibility(View.VISIBLE);
                    for (int i = 0; i < views.getChildCount(); i++) {
                        View view = views.getChildAt(i);
                        view.setVisibility(View.VISIBLE);
                        view.setFocusable(true);
                        view.setClickable(true);
                    }
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // After a hide, the group and its children turn invisible and non-clickable, and
                // the group is removed from its parent; this completes hideLoading.
                views.clearAnimation();
                if (!show) {
                    views.setVisibility(View.INVISIBLE);
                    for (int i = 0; i < views.getChildCount(); i++) {
                        View view = views.getChildAt(i);
                        view.setVisibility(View.INVISIBLE);
                        view.setFocusable(false);
                        view.setClickable(false);
                    }
                    ViewGroup parent = (ViewGroup) views.getParent();
                    if (parent != null) {
                        parent.removeView(views);
                    }
                }
            }
        };
    }

    @Override
    public void onKeyBackDown() {
        // Back first leaves select mode, clearing flags on album items in ALBUM and on picture
        // groups otherwise. Failing that, it returns from an album to the list. In MYGALLERY or
        // ALBUM it asks whether to exit the app (confirm) or launch TakePicActivity and finish the
        // host (cancel).
        if (mClickSelect) {
            // 更新图片的视图
            // 点击选择的视图
            TitleManager.getInstance().setRightTxt(R.string.gallery_select);
            if (mState != State.ALBUM) {
                for (GalleryGroup view : mPictureAdapter.getGalleryGroupViews()) {
                    view.hideSelectFlag();
                }
            } else {
                for (GalleryAblumItem item : mAlbumAdapter.getAblumItems()) {
                    item.hideSelectFlag();
                }
            }
            mClickSelect = false;
        } else if (mState == State.ALBUMGALLERY) {
            // 显示专辑列表
            TitleManager.getInstance().resetGalleryTitle();
            // Posts WHAT_ALBUMS without a rescan, reusing mGalleries; showAlbums then sets the
            // state to ALBUM.
            mHandler.sendEmptyMessage(WHAT_ALBUMS);
        } else {
            DialogManager.getInstance().showNormalDialog(mActivity,
                    mActivity.getResources().getString(R.string.dia_select_msg),
                    mActivity.getResources().getString(R.string.dia_exit_app),
                    mActivity.getResources().getString(R.string.dia_take_pic),
                    v -> {
                        DialogManager.getInstance().hideDialog();

                        switch (v.getId()) {
                            case R.id.dialog_confirm:
                                VcameraApp.getAppContext().exit();
                                break;
                            case R.id.dialog_cancel:
                                TakePicActivity.launch(mActivity);
                                mActivity.finish();
                                break;
                            default:
                                break;
                        }
                    });
        }
    }

    public void notifyDatasetChanged() {
        // Reloads for the current state: ALBUM rescans all albums, ALBUMGALLERY re-checks only the
        // open album's paths, and MYGALLERY rescans the picture folder without first showing the
        // wait layout.
        if (mState == State.ALBUM) { // 图片文件夹的列表
            // 重建专辑专辑列表的adapter
            ThreadManager.getManager().execTaskInThread(
                    getPictureScanTask(GALLERY_SYSTEM_DEFAULT, true));
        } else if (mState == State.ALBUMGALLERY) { // 图片文件夹
            // 刷新图片列表数据
            ThreadManager.getManager().execTaskInThread(
                    getPictureScanTask(GALLERY_SYSTEM_PICTURE, true));
        } else if (mState == State.MYGALLERY) {
            // 静默刷新数据
            ThreadManager.getManager().execTaskInThread(
                    getPictureScanTask(GALLERY_PICTURE, false));
        }
    }

    @Override
    public void onLoaded() {
        // gallery adapter 加载完毕
        setCanClickRightTxt(true);
    }

    @Override
    public void onDestroy() {
        // Unregisters both receivers from initReceiver before the superclass teardown.
        mActivity.unregisterReceiver(mPositionReceiver);
        mActivity.unregisterReceiver(mDialogReceiver);
        super.onDestroy();
    }

    public boolean canClickRightTxt() {
        return mCanClickRightTxt;
    }

    public void setCanClickRightTxt(boolean canClickRightTxt) {
        this.mCanClickRightTxt = canClickRightTxt;
    }

    public Map<String, Map<String, List<String>>> getGalleries() {
        return mGalleries;
    }

    public Map<String, List<String>> getPictures() {
        return mPictures;
    }

    public void setPictures(Map<String, List<String>> pictures) {
        this.mPictures = pictures;
    }

    public Handler getHandler() {
        return mHandler;
    }

    @Override
    public Context getContext() {
        // Returns the host cached in onAttach rather than asking the superclass.
        return mActivity;
    }

    // 不向外提供布尔变量
    public boolean showAlbum() {
        return mState == State.ALBUM;
    }

    public boolean showMyGallery() {
        return mState == State.MYGALLERY;
    }
}
