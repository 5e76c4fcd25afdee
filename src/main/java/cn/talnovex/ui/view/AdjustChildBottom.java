/*
 * Builds the adjustment panel: five tools (sharpness, contrast, hue, saturation, brightness) and a
 * seekbar that the host activity places above the bottom bar. getInstance creates one static
 * instance and registers PictureUIManager as its observer. Clicking a tool sets the seekbar's
 * range and neutral start; releasing the thumb turns its progress into a signed value and sends a
 * PIC_ADJUST message. getBottomV must run before any click, because it builds the views, arrays
 * and seekbar that onClick uses.
 */
package cn.talnovex.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.beita.camera.R;
import cn.talnovex.dao.constant.ConstantValues;
import cn.talnovex.service.listener.OnSeekBarChangeAdapter;
import cn.talnovex.ui.PictureHostActivity;
import cn.talnovex.ui.manager.PictureUIManager;
import cn.talnovex.utils.BitmapUtils;

import java.util.Observable;

public class AdjustChildBottom extends Observable implements View.OnClickListener {

    /**
     * Selected tool as a BitmapUtils ADJUST_ constant; -1 means no tool, and the seekbar then
     * reports 0.
     */
    private int mType = -1;
    private View mBottomV;
    private Context mContext;
    private RelativeLayout mSeekLayout;
    private LinearLayout mSharpness;
    private LinearLayout mContrast;
    private LinearLayout mHue;
    private LinearLayout mSaturation;
    private LinearLayout mBrightness;

    private ImageView mSharpnessIv;
    private ImageView mContrastIv;
    private ImageView mHueIv;
    private ImageView mSaturationIv;
    private ImageView mBrightnessIv;

    private TextView mSharpnessTv;
    private TextView mContrastTv;
    private TextView mHueTv;
    private TextView mSaturationTv;
    private TextView mBrightnessTv;

    /**
     * These five arrays share one index order (sharpness, contrast, hue, saturation, brightness),
     * which getClickPosition and changeRes rely on; a new tool must take the same index in each of
     * them.
     */
    private LinearLayout mLayouts[];
    private ImageView mIvs[];
    private TextView[] mTvs;
    private int[] mIvRes;
    private int[] mIvPressRes;

    public static final String TAG = "AdjustChild";
    private SeekBar mSeekbar;
    /**
     * The shared instance; the public constructor makes one with no observer, so only the instance
     * from getInstance reaches PictureUIManager.
     */
    private static AdjustChildBottom mBottom;

    public AdjustChildBottom(Context context) {
        this.mContext = context;
    }

    public static AdjustChildBottom getInstance(Context context) {
        if (mBottom == null) {
            mBottom = new AdjustChildBottom(context);
            mBottom.addObserver(PictureUIManager.getInstance());
        }
        return mBottom;
    }

    /**
     * 返回底部 view
     */
    public View getBottomV() {
        // The panel is inflated once and cached, and later calls only clear the highlight; every
        // call resets mType, so a reopened panel has no tool chosen.
        if (mBottomV == null) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            mBottomV = inflater.inflate(R.layout.vw_adjust, null);

            mSharpness = (LinearLayout) mBottomV.findViewById(R.id.adjust_sharpness);
            mSharpnessIv = (ImageView) mSharpness.findViewById(R.id.adjust_sharpness_icon);
            mSharpnessTv = (TextView) mSharpness.findViewById(R.id.adjust_sharpness_txt);

            mContrast = (LinearLayout) mBottomV.findViewById(R.id.adjust_contrast);
            mContrastIv = (ImageView) mContrast.findViewById(R.id.adjust_contrast_icon);
            mContrastTv = (TextView) mContrast.findViewById(R.id.adjust_contrast_txt);

            mHue = (LinearLayout) mBottomV.findViewById(R.id.adjust_hue);
            mHueIv = (ImageView) mHue.findViewById(R.id.adjust_hue_icon);
            mHueTv = (TextView) mHue.findViewById(R.id.adjust_hue_txt);

            mSaturation = (LinearLayout) mBottomV.findViewById(R.id.adjust_saturation);
            mSaturationIv = (ImageView) mSaturation.findViewById(R.id.adjust_saturation_icon);
            mSaturationTv = (TextView) mSaturation.findViewById(R.id.adjust_saturation_txt);

            mBrightness = (LinearLayout) mBottomV.findViewById(R.id.adjust_brightness);
            mBrightnessIv = (ImageView) mBrightness.findViewById(R.id.adjust_brightness_icon);
            mBrightnessTv = (TextView) mBrightness.findViewById(R.id.adjust_brightness_txt);

            mSharpness.setOnClickListener(this);
            mContrast.setOnClickListener(this);
            mHue.setOnClickListener(this);
            mSaturation.setOnClickListener(this);
            mBrightness.setOnClickListener(this);

            mLayouts = new LinearLayout[]{mSharpness, mContrast, mHue, mSaturation, mBrightness};

            mIvs = new ImageView[]{mSharpnessIv, mContrastIv, mHueIv, mSaturationIv, mBrightnessIv};
            mIvRes = new int[]{R.drawable.adjust_sharpness, R.drawable.adjust_contrast, R.drawable.adjust_hue, R.drawable.adjust_saturation, R.drawable.adjust_brightness};
            mIvPressRes = new int[]{R.drawable.adjust_sharpness_press, R.drawable.adjust_contrast_press, R.drawable.adjust_hue_press, R.drawable.adjust_saturation_press,
                    R.drawable.adjust_brightness_press};

            mTvs = new TextView[]{mSharpnessTv, mContrastTv, mHueTv, mSaturationTv, mBrightnessTv};
            mBottomV.setTag(TAG);
        } else {
            changeRes(-1);
        }
        initSeekbar();
        mType = -1;
        return mBottomV;
    }

    private void initSeekbar() {
        // The seekbar layout is also built only once and starts invisible; it is attached to the
        // host content on the first tool click.
        if (mSeekLayout == null) {
            mSeekLayout = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.vw_adjust_seekbar, null);
            mSeekbar = (SeekBar) mSeekLayout.findViewById(R.id.adjust_seekbar);
            mSeekbar.setProgress(0);
            mSeekLayout.setVisibility(View.INVISIBLE);
            mSeekbar.setOnSeekBarChangeListener(getOnSeekBarChangeAdapter());
        }
    }


    private OnSeekBarChangeAdapter getOnSeekBarChangeAdapter() {
        return new OnSeekBarChangeAdapter() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int progress = seekBar.getProgress();

                int value = 0;
                // Converts progress using the max set in onClick. Sharpness maps 0..270 to 1..10
                // (95 gives 95/30+1 = 4). Contrast and brightness map 0..512 to -256..256 (300
                // gives 44). Hue maps 0..360 to -180..180, and saturation maps 0..200 to
                // -100..100.
                if (mType == BitmapUtils.ADJUST_CLEAR) {
                    value = (progress / 30) + 1;
                } else if (mType == BitmapUtils.ADJUST_BRIGHT) {
                    value = progress - 256;
                } else if (mType == BitmapUtils.ADJUST_CONSTRAST) {
                    value = progress - 256;
                } else if (mType == BitmapUtils.ADJUST_HUE) {
                    value = progress - 180;
                } else if (mType == BitmapUtils.ADJUST_SATURATION) {
                    value = progress - 100;
                }

                notifyChanged(value);
            }
        };
    }

    @Override
    public void onClick(View v) {
        // Each start progress converts to the neutral value: contrast at 256 of 512 gives 0, and
        // sharpness at 0 gives 1. An unknown view leaves max and progress at 0 and type at -1.
        int max = 0;
        int progress = 0;
        int type = -1;
        switch (v.getId()) {
            case R.id.adjust_sharpness:
                max = 270;
                progress = 0;
                type = BitmapUtils.ADJUST_CLEAR;
                break;
            case R.id.adjust_contrast:
                max = 512;
                progress = 256;
                type = BitmapUtils.ADJUST_CONSTRAST;
                break;
            case R.id.adjust_hue:
                max = 360;
                progress = 180;
                type = BitmapUtils.ADJUST_HUE;
                break;
            case R.id.adjust_saturation:
                max = 200;
                progress = 100;
                type = BitmapUtils.ADJUST_SATURATION;
                break;
            case R.id.adjust_brightness:
                max = 512;
                progress = 256;
                type = BitmapUtils.ADJUST_BRIGHT;
                break;
        }

        // The highlight changes only when a different tool is clicked, but the seekbar returns to
        // its start position on every click, even on the same tool.
        if (type != mType) {
            int position = getClickPosition(v);
            mType = type;
            changeRes(position);
        }

        mSeekbar.setMax(max);
        mSeekbar.setProgress(progress);
        // A null parent means the seekbar is not yet in the content, so it is added once and
        // reused by later clicks.
        if (mSeekLayout.getParent() == null) {
            addSeekbar();
        }
    }

    /**
     * Asks the host activity to hide the seekbar only when both the layout and the bar are
     * visible; the result is always false.
     */
    public boolean hideSeekbar() {
            if (mSeekLayout.getVisibility() == View.VISIBLE && mSeekbar.getVisibility() == View.VISIBLE) {
                PictureHostActivity activity = (PictureHostActivity) mContext;
                activity.hideViewFromContent(mSeekLayout);
            }

        return false;
    }

    /**
     * add 进度条到界面
     */
    private void addSeekbar() {
        // The seekbar sits on the parent's bottom with a margin equal to the difference of the two
        // bottom-bar heights, each rounded separately; for example, 120.4 and 80.6 give 120 - 81 =
        // 39. The context must be a PictureHostActivity.
        int diff = Math.round(mContext.getResources().getDimension(R.dimen.higher_bottom_height)) - Math.round(mContext.getResources().getDimension(R.dimen.shorter_bottom_height));
        int height = Math.round(mContext.getResources().getDimension(R.dimen.edit_adjust_bottom_height));
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        params.bottomMargin = diff;
        PictureHostActivity activity = (PictureHostActivity) mContext;
        activity.addViewToContent(mSeekLayout, params, null);
    }

    public void setBottomV(View bottomV) {
        this.mBottomV = bottomV;
    }


    /**
     * After this, the next getInstance builds a new panel for the current context and registers
     * the observer again.
     */
    public static void releaseBottom() {
        if (mBottom != null) {
            mBottom.setBottomV(null);
            mBottom.deleteObservers();
            mBottom = null;
        }
    }

    /**
     * setChanged must come first, or notifyObservers delivers nothing; the message carries the
     * tool type as its object and the converted value as its extra.
     */
    private void notifyChanged(int progress) {

        setChanged();
        cn.talnovex.domain.Message msg = new cn.talnovex.domain.Message();
        msg.setType(ConstantValues.PIC_ADJUST);
        msg.setObject(mType);
        msg.setExtra(progress);
        notifyObservers(msg);
    }


    /**
     * Falls back to 0 (sharpness) when the view is not one of the five layouts.
     */
    private int getClickPosition(View v) {
        for (int i = 0; i < mLayouts.length; i++) {
            if (v == mLayouts[i]) {
                return i;
            }
        }

        return 0;
    }


    /**
     * Gives the item at position its pressed icon and most_comfortable text colour and returns the
     * others to their normal icon and white text; -1 resets every item.
     */
    private void changeRes(int position) {
        for (int i = 0; i < mLayouts.length; i++) {
            if (position == i) {
                mIvs[i].setImageResource(mIvPressRes[i]);

                mTvs[i].setTextColor(mContext.getResources().getColor(R.color.most_comfortable));
            } else {
                mIvs[i].setImageResource(mIvRes[i]);
                mTvs[i].setTextColor(mContext.getResources().getColor(android.R.color.white));
            }
        }
    }

}
