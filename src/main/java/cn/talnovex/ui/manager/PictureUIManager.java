/*
 * Runs a picture viewer and editor inside one RelativeLayout, swapping its content between a
 * swipeable pager of image paths, an inflated edit preview and a crop view. The single instance
 * subscribes to TitleManager, and update() turns incoming Message types into status changes (EDIT,
 * CUT, ROTATE, EFFECT, SMOOTH, ADJUST) and into bitmap work. Bitmap work runs on ThreadManager
 * threads and posts its results back through the Handler given to init. mIsWorking lets only one
 * job start, and each job re-reads the stored parameters after a pass, so the latest request is
 * the one shown. Saving writes over the current file, has the media scanner index it and
 * broadcasts the page position so galleries refresh. init must run before initView and initHead,
 * which use its context, window and path list.
 */
package cn.talnovex.ui.manager;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.beita.camera.R;
import cn.talnovex.VcameraApp;
import cn.talnovex.dao.constant.ConstantValues;
import cn.talnovex.domain.CompressBmpThread;
import cn.talnovex.domain.Message;
import cn.talnovex.service.listener.OnLoadBitmapFinishListener;
import cn.talnovex.service.manager.AnimManager;
import cn.talnovex.service.manager.LocalPhotoManager;
import cn.talnovex.service.manager.ThreadManager;
import cn.talnovex.service.net.ConnectionUtil;
import cn.talnovex.ui.MainActivity;
import cn.talnovex.ui.PhotoEditActivity;
import cn.talnovex.ui.Share2QzoneActivity;
import cn.talnovex.ui.Share2SinaActivity;
import cn.talnovex.ui.adapter.PictureAdapter;
import cn.talnovex.ui.page.BaseFragment;
import cn.talnovex.ui.view.AdjustChildBottom;
import cn.talnovex.ui.view.EditPictureBottom;
import cn.talnovex.ui.view.PictureViewPager;
import cn.talnovex.ui.view.ShareBottom;
import cn.talnovex.utils.BitmapUtils;
import cn.talnovex.utils.ComponentUtils;
import cn.talnovex.utils.DataUtils;
import cn.talnovex.utils.PreferenceUtils;
import cn.talnovex.utils.ScanFileUtils;
import cn.talnovex.utils.log.LogUtils;
import cn.talnovex.wxapi.WXEntryActivity;

import com.ToxicBakery.viewpager.transforms.ABaseTransformer;
import com.ToxicBakery.viewpager.transforms.DepthPageTransformer;
import com.edmodo.cropper.CropImageView;
import com.fans.loader.FanImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

import uk.co.senab.photoview.PhotoView;

/**
 * Receives title-bar messages through update() once getInstance registers it with TitleManager,
 * and is handed to CompressBmpThread so it is called back after an effect is processed.
 */
public class PictureUIManager implements Observer, OnLoadBitmapFinishListener
{
    private Context mContext;
    private RelativeLayout mMainWindow;
    private Handler mHandler;
    private PictureViewPager mPager;
    /**
     * Held by reference, so deleteCurrentItem removes entries from the caller's own list as well.
     */
    private ArrayList<String> mPaths;
    private PictureAdapter mAdapter;
    /**
     * Created lazily by getInstance; release() sets it back to null so the next call builds a
     * fresh instance and registers it again.
     */
    private static PictureUIManager mUIManager;
    /**
     * Declaration order of Status matters, because isEditStatus compares against EDIT by ordinal.
     */
    private Status mStatus = Status.SCAN;
    /**
     * -1 means no effect chosen; save only starts the effect compression when this holds a real
     * type.
     */
    private int mColorType = -1;
    /**
     * Working bitmap written by background tasks and shown by Handler posts; cut, adjust and scan
     * transitions recycle it.
     */
    private Bitmap mColorBitmap;
    /**
     * Set before a background task starts and cleared by that task; requests arriving meanwhile
     * only update the stored parameters, which the running task then picks up.
     */
    private boolean mIsWorking;
    private ProgressBar mEditPb;
    private View mEditView;
    private PhotoView mEditIv;
    private CropImageView mCutIv;
    /**
     * Zero-based index into mPaths, kept in step with swipes and deletions.
     */
    private int mIndex = 0;
    private String mCurrentPath;
    /**
     * Grows by 90 on each rotate step; four steps give 360, which save treats as no rotation
     * because 360 % 360 == 0.
     */
    private int mRotateDegrees = 0;
    /**
     * Set by the rotate save task and consumed by notifyEditIv to decide whether the preview's
     * rotation animation is kept.
     */
    private boolean mIsNeedRotate = false;
    /**
     * Tells the adjust task to rebuild the working bitmap from the temp file before applying the
     * new value.
     */
    private boolean mReloadColorBitmap;

    /**
     * The skin and adjust pairs use -1 for nothing chosen; initialVariable puts all four back to
     * -1.
     */
    private int mSkinType = -1;// 美肤
    private int mSkinDeep = -1;
    private int mAdjustType = -1;// 调节
    private int mAdjustValue = -1;

    /**
     * SCAN and SHARE come before EDIT, so isEditStatus is true for EDIT and every status declared
     * after it.
     */
    public enum Status
    {
        SCAN, SHARE, EDIT, EFFECT, SMOOTH, CUT, ROTATE, ADJUST
    }

    private PictureUIManager()
    {

    }

    /**
     * The first call creates the instance and subscribes it to TitleManager so title messages
     * reach update().
     */
    public static PictureUIManager getInstance()
    {
        if (null == mUIManager)
        {
            mUIManager = new PictureUIManager();
            TitleManager.getInstance().addObserver(mUIManager);
        }
        return mUIManager;
    }

    /**
     * Only stores references; index must lie inside paths, since mPaths.get(index) picks the
     * current path whenever the list passes DataUtils.isValidate.
     */
    public void init(Context ctxt, RelativeLayout mainWindow, Handler handler,
            ArrayList<String> paths, int index)
    {
        mContext = ctxt;
        mMainWindow = mainWindow;
        mHandler = handler;
        mPaths = paths;
        mIndex = index;
        if (DataUtils.isValidate(mPaths))
            mCurrentPath = mPaths.get(mIndex);
    }

    public void initView()
    {
        setStatus(Status.SCAN);
        showViewPage();
    }

    /**
     * The title shows a one-based position, e.g. mIndex 0 with 5 paths gives "1/5".
     */
    public void initHead()
    {
        Bundle bundle = new Bundle();
        bundle.putString("index", mIndex + 1 + "/" + mPaths.size());
        TitleManager.getInstance().show(BaseFragment.ID_PICTURE, bundle);
    }

    public void initBottom()
    {
        BottomManager.getInstance().show(BaseFragment.ID_PICTURE);
    }

    /**
     * A new pager and adapter are built when none exists or the old one is still attached to a
     * parent; otherwise the detached pager is reused as it is.
     */
    private void showViewPage()
    {
        if (null == mPager || mPager.getParent() != null)
        {
            mPager = new PictureViewPager(mContext);
            mPager.setPageMargin(0);
            setPageTransform(mPager);
            mAdapter = new PictureAdapter(mPaths, mHandler);
            mPager.setAdapter(mAdapter);
            mPager.setCurrentItem(mIndex);
            // Keeps one page on each side of the visible one alive.
            mPager.setOffscreenPageLimit(1);
            mPager.setOnPageChangeListener(getOnPageChangeListener());
        }
        mPager.setBackgroundResource(android.R.color.transparent);
        mMainWindow.removeAllViews();
        mMainWindow.addView(mPager, getLayoutParams(Status.SCAN));
    }

    /**
     * Takes the path from the pager's visible item rather than mIndex, and makes it the current
     * path.
     */
    private void showEditIv()
    {
        if (DataUtils.isValidate(mPaths))
        {
            mCurrentPath = mPaths.get(mPager.getCurrentItem());
            showEditIv(mCurrentPath);
        }
    }

    /**
     * 配置旋转View
     */
    private void notifyEditIv()
    {
        if (null != mEditIv)
        {
            int visibility = mEditIv.getVisibility();
            if (View.VISIBLE == visibility)
            {
                if (!mIsNeedRotate) mEditIv.clearAnimation();
                mIsNeedRotate = false;
            }
        }
    }

    /**
     * Inflates the edit layout only once and reuses it; it is attached to the window only while
     * detached, replacing whatever the window held.
     */
    private void showEditIv(String path)
    {
        if (mEditView == null)
        {
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mEditView = inflater.inflate(R.layout.vw_edit_layout, null);
            mEditIv = (PhotoView) mEditView.findViewById(R.id.edit_iv);
            mEditPb = (ProgressBar) mEditView.findViewById(R.id.edit_progress);
        }
        if (mEditView.getParent() == null)
        {
            mMainWindow.removeAllViews();
            mMainWindow.addView(mEditView, getLayoutParams(Status.EDIT));
        }
        // Dropping the crop view means the next cut builds a new one.
        resetCutIv();
        if (!TextUtils.isEmpty(path))
        {
            File f = new File(path);
            // The file must exist and be larger than 10 bytes before anything is decoded.
            if (f.exists() && f.length() > 10)
            {
                try
                {
                    // Frees the previous working bitmap's memory before decoding the current file
                    // into the preview.
                    if (null != mColorBitmap && !mColorBitmap.isRecycled())
                        mColorBitmap.recycle();

                    mEditIv.setImageBitmap(BitmapUtils
                            .loadAvailBitmap(mCurrentPath));
                } catch (OutOfMemoryError e)
                {
                    System.gc();
                } catch (Exception e)
                {
                    LogUtils.e(getClass().getSimpleName(),
                            e.getClass().getSimpleName());
                }
            }
        }
    }

    /**
     * The crop view replaces the whole window and the edit view references are dropped, so
     * returning to edit inflates the layout again; the "lock_cut" preference decides whether the
     * crop box starts with a fixed aspect ratio.
     */
    private void showCutPage(String path)
    {
        if (null == mCutIv) mCutIv = new CropImageView(mContext);

        mMainWindow.removeAllViews();
        resetEditView();
        mCutIv.setBackgroundResource(android.R.color.transparent);
        mCutIv.setImageBitmap(BitmapUtils.loadAvailBitmap(mCurrentPath));
        mCutIv.setFixedAspectRatio(PreferenceUtils.getBoolean("lock_cut"));
        mMainWindow.addView(mCutIv, getLayoutParams(Status.CUT));
    }

    /**
     * Restores the transformer whose class name setPageTransform(ABaseTransformer) stored,
     * creating it by reflection through its no-argument constructor; an empty name gives
     * DepthPageTransformer, and any lookup or instantiation failure is ignored, so this call sets
     * no transformer.
     */
    private void setPageTransform(ViewPager page)
    {
        if (null != page)
        {
            String clazzName = PreferenceUtils.getString("transform");
            try
            {
                if (!TextUtils.isEmpty(clazzName))
                {
                    Class<? extends ABaseTransformer> clazz = (Class<? extends ABaseTransformer>) Class
                            .forName(clazzName);
                    ABaseTransformer transformer = clazz.newInstance();
                    page.setPageTransformer(true, transformer);
                } else
                    page.setPageTransformer(true, new DepthPageTransformer());

            } catch (Exception e)
            {
            }
        }
    }

    /**
     * Keeps mIndex in step with swipes and shows the new one-based position in the title.
     */
    private ViewPager.SimpleOnPageChangeListener getOnPageChangeListener()
    {
        return new ViewPager.SimpleOnPageChangeListener()
        {
            @Override
            public void onPageSelected(int position)
            {
                mIndex = position;
                TitleManager
                        .getInstance()
                        .updateTitleName(
                                String.format(mContext.getResources()
                                        .getString(R.string.picture_scan),
                                        position + 1 + "/" + mPaths.size()));
            }
        };
    }

    /**
     * SCAN and EDIT fill the window centred; CUT fills it minus the dp_20 side, dp_32 top and
     * dp_80 bottom margins; other statuses get full size with no rule.
     */
    private RelativeLayout.LayoutParams getLayoutParams(Status status)
    {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);

        if (Status.SCAN == status)
            params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        else if (Status.EDIT == status)
            params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        else if (Status.CUT == status)
        {
            int lrMargin = Math.round(mContext.getResources().getDimension(
                    R.dimen.dp_20));
            int topMargin = Math.round(mContext.getResources().getDimension(
                    R.dimen.dp_32));
            int bottomMargin = Math.round(mContext.getResources().getDimension(
                    R.dimen.dp_80));
            params.topMargin = topMargin;
            params.bottomMargin = bottomMargin;
            params.leftMargin = lrMargin;
            params.rightMargin = lrMargin;
        }
        return params;
    }

    /**
     * Each branch casts the message payload to the type it expects, so senders must put an Integer
     * or Boolean in the matching slot; only PIC_SHARE tolerates a null object.
     */
    @Override
    public void update(Observable observable, Object data)
    {
        if (data instanceof Message)
        {
            Message msg = (Message) data;
            if (msg.getType() == ConstantValues.PIC_DELETE_CONFIRM)
            {
                DialogManager.getInstance().hideDialog();
                deleteCurrentItem();
            } else if (msg.getType() == ConstantValues.PIC_SHOW_EDIT)
            {
                // Clears parameters from the previous mode before entering the new one, so old
                // skin, adjust or rotation values are not carried over.
                initialVariable();
                toEditStatus();
            } else if (msg.getType() == ConstantValues.PIC_SHOW_CUT)
            {
                initialVariable();
                // Cut and adjust start without the working bitmap; toAdjustStatus loads a fresh
                // one from the current file.
                releaseColorBitmap();
                toCutStatus();
            } else if (msg.getType() == ConstantValues.PIC_CUT_FIX)
            {
                boolean fixed = (Boolean) msg.getExtra();
                fixCropImage(fixed);
            } else if (msg.getType() == ConstantValues.PIC_CUT_ASPECT)
            {
                int x = (Integer) msg.getExtra();
                int y = (Integer) msg.getObject();
                setCropAspect(x, y);
            } else if (msg.getType() == ConstantValues.PIC_SHOW_ROTATE)
                toRotateStatus();
            else if (msg.getType() == ConstantValues.PIC_SHOW_EFFECT)
            {
                initialVariable();
                toEffectStatus();
            } else if (msg.getType() == ConstantValues.PIC_SHOW_ADJUST)
            {
                initialVariable();
                releaseColorBitmap();
                toAdjustStatus();
            } else if (msg.getType() == ConstantValues.PIC_SHOW_SMOOTH)
            {
                initialVariable();
                toSmoothStatus();
            } else if (msg.getType() == ConstantValues.PIC_COLOR)
            {
                int colorType = (Integer) msg.getObject();
                colorBitmap(colorType);
            } else if (msg.getType() == ConstantValues.PIC_SMOOTH)
            {
                int skinType = (Integer) msg.getObject();
                int skinDeep = (Integer) msg.getExtra();
                smoothSkin(skinType, skinDeep);
            } else if (msg.getType() == ConstantValues.PIC_SAVE)
            {
                save();
            } else if (msg.getType() == ConstantValues.PIC_ADJUST)
            {
                int adjustType = (Integer) msg.getObject();
                int adjustValue = (Integer) msg.getExtra();
                adjust(adjustType, adjustValue);
            } else if (msg.getType() == ConstantValues.PIC_SHARE)
            {
                if (null != msg.getObject())
                {
                    int shareType = (Integer) msg.getObject();
                    share(shareType);
                }
            }
        }
    }

    /**
     * 设置裁剪的比例
     * 
     * @param x
     * @param y
     */
    private void setCropAspect(int x, int y)
    {
        if (mStatus == Status.CUT && null != mCutIv)
        {
            if (x > 0 && y > 0) mCutIv.setAspectRatio(x, y);
        }
    }

    /**
     * 设置是否需要固定画面比例
     * 
     * @param fix
     */
    private void fixCropImage(boolean fix)
    {
        if (mStatus == Status.CUT && null != mCutIv)
            mCutIv.setFixedAspectRatio(fix);
    }

    /**
     * 调节
     * 
     * @param type
     * @param value
     */
    private void adjust(int type, int value)
    {
        if (null == mColorBitmap || mColorBitmap.isRecycled())
            mColorBitmap = BitmapUtils.loadAreaBitmap(mCurrentPath);
        mReloadColorBitmap = false;
        if ((mAdjustType < 0 && !TextUtils.isEmpty(mCurrentPath))
                || (mAdjustType == type && mAdjustValue != value))
            mReloadColorBitmap = true;

        setStatus(Status.ADJUST);

        // Decided before mAdjustType is overwritten; a first call counts as a type change because
        // the stored type is -1.
        final boolean needSaveColorBitmap = mAdjustType == type ? false : true;
        mAdjustType = type;
        mAdjustValue = value;

        if (!mIsWorking)
        {
            mIsWorking = true;
            mEditPb.setVisibility(View.VISIBLE);

            ThreadManager.getManager().execTaskInThread(() -> {
                // ScanFileUtils derives the temp path from the current file, so each picture has
                // its own base file.
                String newPath = ScanFileUtils.getTempPath(mCurrentPath);
                if (needSaveColorBitmap)
                    BitmapUtils.saveBitmap(mColorBitmap, newPath);

                File file = new File(newPath);

                // The temp file must exist and exceed 100 bytes before it replaces the working
                // bitmap.
                if (mReloadColorBitmap && file.exists() && file.length() > 100)
                {
                    mColorBitmap = BitmapUtils.loadAreaBitmap(newPath);
                }

                adjustItem(mAdjustType, mAdjustValue);
                mIsWorking = false;
                // The result is shown only if the user is still in ADJUST when the post runs.
                mHandler.post(() -> {
                    if (mStatus == Status.ADJUST)
                    {
                        mEditPb.setVisibility(View.GONE);
                        if (null != mColorBitmap && !mColorBitmap.isRecycled())
                            mEditIv.setImageBitmap(mColorBitmap);
                    }
                });
            });
        }
    }

    /**
     * Applies one type and value to the working bitmap in place; if another request changed the
     * stored pair during the pass, it also applies the newest pair on top, repeating until the
     * pair stops changing.
     */
    private void adjustItem(int type, int value)
    {
        BitmapUtils.adjust(mColorBitmap, value, type);
        if (type != mAdjustType || value != mAdjustValue)
        {
            adjustItem(mAdjustType, mAdjustValue);
        }
    }

    /**
     * 美肤
     * 
     * @param skinType
     * @param skinDeep
     */
    private void smoothSkin(int skinType, int skinDeep)
    {
        mSkinType = skinType;
        mSkinDeep = skinDeep;
        if (!mIsWorking && !TextUtils.isEmpty(mCurrentPath))
        {
            mIsWorking = true;
            mEditPb.setVisibility(View.VISIBLE);

            ThreadManager
                    .getManager()
                    .execTaskInThread(
                            () -> {
                                smoothItemSkin(mCurrentPath, mSkinType,
                                        mSkinDeep);
                                mIsWorking = false;
                                mHandler.post(() -> {
                                    if (mStatus == Status.SMOOTH)
                                    {
                                        mEditPb.setVisibility(View.GONE);
                                        if (null != mColorBitmap)
                                            mEditIv.setImageBitmap(mColorBitmap);
                                    }
                                });
                            });
        }
    }

    /**
     * 递归美肤
     * 
     * @param path
     * @param skinType
     * @param skinDeep
     */
    private void smoothItemSkin(String path, int skinType, int skinDeep)
    {
        Bitmap bitmap = BitmapUtils.loadAreaBitmap(path);
        mColorBitmap = BitmapUtils.exeSmoothSkin(bitmap, skinType, skinDeep);
        if (skinType != mSkinType || skinDeep != mSkinDeep)
        {
            mColorBitmap.recycle();
            System.gc();
            smoothItemSkin(path, mSkinType, mSkinDeep);
        }
    }

    /**
     * 删除某项
     */
    public void deleteCurrentItem()
    {
        if (DataUtils.isValidate(mPaths))
        {
            String path = mPaths.get(mIndex);
            if (!TextUtils.isEmpty(path))
            {
                File f = new File(path);
                if (f.exists())
                {
                    if (f.delete())
                    {
                        PreferenceUtils.putBoolean("needupdate", true);
                        mPaths.remove(mIndex);
                        if (DataUtils.isValidate(mPaths))
                        {
                            mAdapter.setPaths(mPaths);
                            mAdapter.notifyDataSetChanged();
                            mIndex = (mIndex < mPaths.size() ? mIndex : (mPaths
                                    .size() - 1));
                            TitleManager
                                    .getInstance()
                                    .updateTitleName(
                                            String.format(
                                                    getString(R.string.picture_scan),
                                                    mIndex + 1 + "/"
                                                            + mPaths.size()));
                            mPager.setCurrentItem(mIndex);
                        } else
                        {
                            if (mContext instanceof MainActivity)
                            {
                                MainActivity main = (MainActivity) mContext;
                                main.onKeyBackDown();
                            }
                        }
                        ComponentUtils.sendStrBroadcast("cn.talnovex.delete",
                                Intent.CATEGORY_DEFAULT, "path", path);
                        LocalPhotoManager.getInstance().removePath(path);
                    }
                }
            }
        }
    }

    /**
     * 编辑状态
     */
    public void toEditStatus()
    {
        setStatus(Status.EDIT);
        String title = getString(R.string.edit_picture);
        TitleManager.getInstance().updateTitleName(title);
        TitleManager.getInstance().setRightTxt(R.string.edit_save);

        View bottomV = EditPictureBottom.getInstance(mContext).getEditBottomV();
        BottomManager.getInstance().setBottomView(bottomV, null);
        showEditIv();
    }

    /**
     * 裁剪
     */
    private void toCutStatus()
    {
        if (mStatus != Status.CUT)
        {
            setStatus(Status.CUT);
            showCutPage(mCurrentPath);
        }
    }

    /**
     * 旋转
     */
    private void toRotateStatus()
    {
        if (Status.EDIT != mStatus && Status.ROTATE != mStatus)
            showEditIv(mCurrentPath);

        if (mStatus != Status.ROTATE) setStatus(Status.ROTATE);

        AnimManager.getInstance().execGeneralRotateAnim(mEditIv,
                mRotateDegrees, mRotateDegrees + 90);
        mRotateDegrees += 90;
    }

    /**
     * 美肤
     */
    private void toSmoothStatus()
    {
        if (mStatus != Status.SMOOTH)
        {
            showEditIv();
            setStatus(Status.SMOOTH);
        }
    }

    /**
     * 特效
     */
    private void toEffectStatus()
    {
        setStatus(Status.EFFECT);
        if (null == mEditIv || View.VISIBLE != mEditIv.getVisibility()
                || mRotateDegrees % 360 != 0)
            showEditIv(mCurrentPath);
    }

    /**
     * 扫描模式
     */
    private void toScanStatus()
    {
        initHead();
        initView();
        initBottom();
        setStatus(Status.SCAN);
        BottomManager.getInstance().resetBackStack();
        initialVariable();
        releaseColorBitmap();
        if (null != mEditView)
        {
            mEditView = null;
            mEditIv = null;
            mEditPb = null;
        }
    }

    /**
     * 调节
     */
    private void toAdjustStatus()
    {
        if (mStatus != Status.ADJUST)
        {
            setStatus(Status.ADJUST);
            BottomManager.getInstance().setBottomView(
                    AdjustChildBottom.getInstance(mContext).getBottomV(), null);
            showEditIv();
            if (null != mColorBitmap && !mColorBitmap.isRecycled())
            {
                mColorBitmap.recycle();
            }
            mColorBitmap = BitmapUtils.loadAreaBitmap(mCurrentPath);
        }
    }

    /**
     * 色彩效果
     * 
     * @param colorType
     */
    private void colorBitmap(int colorType)
    {
        mColorType = colorType;
        if (!mIsWorking && !TextUtils.isEmpty(mCurrentPath))
        {
            mIsWorking = true;
            mEditPb.setVisibility(View.VISIBLE);

            ThreadManager.getManager().execTaskInThreadPool(() -> {
                colorItemBitmap(mCurrentPath, mColorType);
                mIsWorking = false;
                mHandler.post(() -> {
                    if (null != mEditPb && null != mEditIv)
                    {
                        mEditPb.setVisibility(View.GONE);
                        mEditIv.setImageBitmap(mColorBitmap);
                    }
                });
            });
        }
    }

    /**
     * 色彩效果
     */
    private void colorItemBitmap(String path, int colorType)
    {
        mColorBitmap = BitmapUtils.loadAreaBitmap(path);
        Bitmap temp = BitmapUtils.execEffec(mColorBitmap, colorType);
        if (mColorType != colorType)
        {
            int latestType = mColorType;
            mColorBitmap.recycle();
            System.gc();
            colorItemBitmap(path, latestType);
        } else if (null != temp)
            mColorBitmap = temp;
    }

    /**
     * Applies the transformer to the live pager and stores its class name, which
     * setPageTransform(ViewPager) restores when a pager is built later.
     */
    public void setPageTransform(ABaseTransformer transformer)
    {
        if (null != mPager)
        {
            mPager.setPageTransformer(true, transformer);
            PreferenceUtils.putString("transform", transformer.getClass()
                    .getName());
        }
    }

    /**
     * Posts to the Handler so it can be called from a background task, such as the rotate save.
     */
    private void notifyViewPage()
    {
        mHandler.post(() -> {
            mPager.setCurrentItem(mIndex);
            mAdapter.notifyDataSetChanged();
        });
    }

    /**
     * 更新图片
     */
    private void save()
    {
        // Clearing the loader's memory cache keeps pages from reusing decodes of the file about to
        // be overwritten.
        FanImageLoader.clearMemoryCache();
        if (mStatus == Status.CUT)
        {
            if (null == mCutIv) return;
            Bitmap bitmap = mCutIv.getCroppedImage();
            if (null != bitmap && !bitmap.isRecycled())
            {
                BitmapUtils.saveBitmap(bitmap, mCurrentPath);
                bitmap.recycle();
                savePhoto(mCurrentPath);
                showEditIv(mCurrentPath);
                notifyViewPage();
                ComponentUtils.sendIntBroadcast("action_gallery",
                        "category_gallery", "position", mIndex);
            }
        } else if (mColorType != -1 && Status.EFFECT == mStatus)
        {
            // The job is kept on VcameraApp with this manager as its listener, so
            // onLoadBitmapFinish runs when it ends; resetting mColorType keeps a second save from
            // starting it again.
            VcameraApp.mCompressBmpThread = new CompressBmpThread();
            VcameraApp.mCompressBmpThread.setColorType(mColorType);
            VcameraApp.mCompressBmpThread.setFilePath(mCurrentPath);
            VcameraApp.mCompressBmpThread.setPosition(mIndex);
            VcameraApp.mCompressBmpThread.setListener(this);
            VcameraApp.mCompressBmpThread.start();
            mColorType = -1;
            Toast.makeText(mContext, getString(R.string.picture_save_data),
                    Toast.LENGTH_SHORT).show();
        } else if (Status.ROTATE == mStatus)
        {
            ThreadManager.getManager().execTaskInThread(() -> {
                // A net angle of zero writes nothing, e.g. 360 is skipped while 270 is written;
                // the angle is reset afterwards either way.
                mIsNeedRotate = mRotateDegrees % 360 != 0;
                if (mIsNeedRotate)
                {
                    BitmapUtils
                            .saveRotateFile(mCurrentPath, mRotateDegrees);
                    notifyViewPage();
                    savePhoto(mCurrentPath);
                    ComponentUtils.sendIntBroadcast("action_gallery",
                            "category_gallery", "position", mIndex);
                }
                mRotateDegrees = 0;
            });
            Toast.makeText(mContext, getString(R.string.picture_save_data),
                    Toast.LENGTH_SHORT).show();
        } else if ((Status.SMOOTH == mStatus || Status.ADJUST == mStatus)
                && null != mColorBitmap && !mColorBitmap.isRecycled()
                && !TextUtils.isEmpty(mCurrentPath))
        {
            ThreadManager.getManager().execTaskInThread(() -> {
                // Overwrites the original with the smoothed or adjusted bitmap, then lets it go
                // unrecycled: the edit preview still shows it.
                BitmapUtils.saveBitmap(mColorBitmap, mCurrentPath);
                mColorBitmap = null;
                savePhoto(mCurrentPath);
                mHandler.post(() -> {
                    Toast.makeText(mContext,
                            getString(R.string.picture_save_success),
                            Toast.LENGTH_SHORT).show();
                    ComponentUtils.sendIntBroadcast("action_gallery",
                            "category_gallery", "position", mIndex);
                });
            });
        }
    }

    /**
     * 扫描系统
     * 
     * @param absolutePath
     */
    private void savePhoto(final String absolutePath)
    {
        MediaScannerConnection.scanFile(VcameraApp.getAppContext(),
                new String[] { absolutePath }, new String[] { "image/jpeg" },
                new MediaScannerConnection.OnScanCompletedListener()
                {
                    @Override
                    public void onScanCompleted(String path, Uri uri)
                    {
                        if (null != uri)
                        {
                            Log.e("devtag", "扫描到内存：" + uri);
                            String uriStr = uri.toString();
                            String indexs = uriStr.substring(uriStr
                                    .lastIndexOf("/") + 1);
                            if (TextUtils.isDigitsOnly(indexs))
                            {
                                Integer index = Integer.valueOf(indexs);
                                LocalPhotoManager.getInstance().put2Map(index,
                                        path);
                                ComponentUtils.sendIntBroadcast(
                                        "photo_action",
                                        "photo_category",
                                        "key_path_id", index);
                                PreferenceUtils.putInt(
                                        "last_photo_id", index);
                            }
                        }
                    }
                });
    }

    /**
     * 分享
     * 
     * @param type
     */
    private void share(int type)
    {
        if (!ConnectionUtil.hasInternet())
            Toast.makeText(mContext, R.string.act_no_network,
                    Toast.LENGTH_SHORT).show();
        else
        {
            if (mContext instanceof MainActivity)
            {
                MainActivity main = (MainActivity) mContext;
                main.hideViewFromMain(ShareBottom.getInstance(mContext)
                        .getBottomV(), ShareBottom.getInstance(mContext)
                        .getAnimEndListener());
                // The visible page is shared.
                mCurrentPath = mPaths.get(mIndex);
                if (-1 != type)
                {
                    Intent intent = null;
                    if (0 == type)// 分享到新浪微博
                        intent = new Intent(mContext, Share2SinaActivity.class);
                    else if (1 == type || 2 == type)// 分享到微信
                    {
                        if (main.hasInstalledWeXin())
                        {
                            if (2 == type && !main.isSupportTimeline())
                                Toast.makeText(mContext,
                                        R.string.share_weixin_low,
                                        Toast.LENGTH_SHORT).show();
                            intent = new Intent(mContext, WXEntryActivity.class);
                        } else
                            Toast.makeText(mContext, R.string.share_no_weixin,
                                    Toast.LENGTH_SHORT).show();
                    } else
                        intent = new Intent(mContext, Share2QzoneActivity.class);

                    if (null != intent)
                    {
                        intent.putExtra("share_type", type);
                        intent.putExtra("picture", mCurrentPath);
                        main.startActivity(intent);
                    }
                }
            }
        }
    }

    /**
     * Resolves a string resource through the context from init, so it needs init to have run.
     */
    public String getString(int id)
    {
        return mContext.getResources().getString(id);
    }

    /**
     * Dropping the references makes the next showEditIv inflate a new edit layout.
     */
    private void resetEditView()
    {
        if (null != mEditView)
        {
            mEditView = null;
            mEditIv = null;
            mEditPb = null;
        }
    }

    /**
     * 重置裁剪View
     */
    private void resetCutIv()
    {
        if (null != mCutIv) mCutIv = null;
    }

    /**
     * 按下返回键
     */
    public void onKeyBackDown()
    {
        if (isEditStatus())
        {
            // Runs before the branches, so unsaved rotation and adjust or skin values are
            // discarded on every back press in an edit mode.
            initialVariable();
            if (mStatus == Status.CUT)
            {
                setStatus(Status.EDIT);
                showEditIv();

                if (BottomManager.getInstance().canBack())
                    BottomManager.getInstance().onKeyBackDown();

            } else if (mStatus == Status.ROTATE)
            {
                setStatus(Status.EDIT);
                notifyEditIv();
            } else if (mStatus == Status.ADJUST)
            {
                setStatus(Status.EDIT);
                showEditIv();
            } else
            {
                if (BottomManager.getInstance().canBack())
                {
                    if (!BottomManager.getInstance().onKeyBackDown())
                        toScanStatus();
                } else
                    toScanStatus();
            }
        } else
        {
            if (BottomManager.getInstance().canBack())
                BottomManager.getInstance().onKeyBackDown();
            else
            {
                ComponentUtils.sendEmptyBroadcast("action_dialog",
                        "category_dialog");
                // PhotoEditActivity returns to its editing gallery; MainActivity closes.
                if (mContext instanceof PhotoEditActivity)
                {
                    ((PhotoEditActivity) mContext).popFragmentsBackStack();
                    return;
                }
                MainActivity main = (MainActivity) mContext;

                main.finish();
            }
        }
    }

    /**
     * Resets crop, skin, adjust and rotation state and the busy flag and hides the progress bar;
     * mColorType and the working bitmap are left alone.
     */
    private void initialVariable()
    {
        if (null != mCutIv)
            mCutIv = null;
        mAdjustType = -1;
        mAdjustValue = -1;
        mSkinType = -1;
        mSkinDeep = -1;
        mIsWorking = false;
        if (null != mEditPb) mEditPb.setVisibility(View.GONE);
        mRotateDegrees = 0;
    }

    /**
     * Recycles the working bitmap if still live and clears the reference, so later code sees it as
     * absent.
     */
    private void releaseColorBitmap()
    {
        if (null != mColorBitmap)
        {
            if (!mColorBitmap.isRecycled()) mColorBitmap.recycle();
            mColorBitmap = null;
        }
    }

    /**
     * True for EDIT and every later status, false for SCAN and SHARE.
     */
    public boolean isEditStatus()
    {
        return (mStatus.compareTo(Status.EDIT) >= 0);
    }

    public void setStatus(Status status)
    {
        mStatus = status;
    }

    /**
     * Removes every TitleManager observer, not only this one, and drops the singleton so
     * getInstance builds and registers a new one.
     */
    public void release()
    {
        TitleManager.getInstance().deleteObservers();
        mUIManager = null;
    }

    @Override
    public void onLoadBitmapFinish()
    {
        // The compression thread calls this, so the file write and page refresh are posted to the
        // Handler.
        mHandler.post(() -> {
            if (null != mColorBitmap && !mColorBitmap.isRecycled()
                    && !TextUtils.isEmpty(mCurrentPath))
            {
                // Writes the effect result over the original on the handler's thread, then
                // refreshes the pages and lets the bitmap go unrecycled: the preview still shows it.
                BitmapUtils.saveBitmap(mColorBitmap, mCurrentPath);
                mAdapter.notifyDataSetChanged();
                mColorBitmap = null;
                ComponentUtils.sendIntBroadcast("action_gallery",
                        "category_gallery", "position", mIndex);
            }
        });
    }
}
