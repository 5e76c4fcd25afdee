/*
 * Builds the crop panel: a lock toggle plus width and height seekbars that set the crop aspect
 * ratio, reported to PictureUIManager as Message objects through Observable. getInstance makes one
 * shared instance and registers the manager. getBottomV inflates a new view on each call and
 * restores the lock state from preferences. A lock click sends PIC_CUT_FIX with the new state, and
 * seekbar moves while locked send PIC_CUT_ASPECT with both parts of the ratio.
 */
package cn.talnovex.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.beita.camera.R;
import cn.talnovex.dao.constant.ConstantValues;
import cn.talnovex.domain.Message;
import cn.talnovex.ui.manager.PictureUIManager;
import cn.talnovex.utils.PreferenceUtils;

import java.util.Observable;

/**
 * 剪裁 UI BOTTOM
 *
 */
public class CropBottom extends Observable implements View.OnClickListener {

    private View mBottomV;
    private Context mContext;
    private ImageView mLock;
    private SeekBar mWidthSeekbar;
    private SeekBar mHeightSeekbar;
    private TextView mWidthTv;
    private TextView mHeightTv;


    /**
     * Width and height parts of the ratio sent in PIC_CUT_ASPECT messages; getBottomV reseeds them
     * from the seekbars' progress as inflated.
     */
    private int mAspectRatioX = 1;
    private int mAspectRatioY = 1;

    /**
     * Null until getBottomV runs; onClick can only fire after that, because the lock listener is
     * set there.
     */
    private State mState;
    private static CropBottom mBottom;
    public static final String TAG = "CropBottom";

    public CropBottom(Context context) {
        mContext = context;
    }

    public static CropBottom getInstance(Context context) {
        if (mBottom == null) {
            mBottom = new CropBottom(context);
            mBottom.addObserver(PictureUIManager.getInstance());
        }
        return mBottom;
    }

    /**
     * 返回底部 view
     */
    public View getBottomV() {
        // A fresh view is inflated on every call, replacing the views of any earlier call; only
        // the lock state carries over, through the preference.
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mBottomV = inflater.inflate(R.layout.vw_crop_bottom, null);

        mLock = (ImageView) mBottomV.findViewById(R.id.lock);
        mWidthSeekbar = (SeekBar) mBottomV.findViewById(R.id.width_seekbar);
        mAspectRatioX = mWidthSeekbar.getProgress();
        mHeightSeekbar = (SeekBar) mBottomV.findViewById(R.id.height_seekbar);
        mAspectRatioY = mHeightSeekbar.getProgress();

        mWidthTv = (TextView) mBottomV.findViewById(R.id.width_value);
        mHeightTv = (TextView) mBottomV.findViewById(R.id.height_value);

        mLock.setOnClickListener(this);
        mWidthSeekbar.setOnSeekBarChangeListener(mWidthBarListener);
        mHeightSeekbar.setOnSeekBarChangeListener(mHeightBarListener);

        // The "lock_cut" preference holds the lock the user last set. The seekbars are enabled only
        // while locked.
        boolean isLock = PreferenceUtils.getBoolean("lock_cut");
        if (isLock) {
            mLock.setImageResource(R.drawable.lock);
            mWidthSeekbar.setEnabled(true);
            mHeightSeekbar.setEnabled(true);
            mState = State.LOCK;
        } else {
            mLock.setImageResource(R.drawable.unlock);
            mWidthSeekbar.setEnabled(false);
            mHeightSeekbar.setEnabled(false);
            mState = State.UNLOCK;
        }

        mBottomV.setTag(TAG);
        return mBottomV;
    }


    @Override
    public void onClick(View v) {
        // Toggles between the two states, and the seekbars follow: they are enabled only while
        // locked.
        if (mState != State.LOCK) {
            mState = State.LOCK;
            mLock.setImageResource(R.drawable.lock);
            mWidthSeekbar.setEnabled(true);
            mHeightSeekbar.setEnabled(true);
        } else {
            mState = State.UNLOCK;
            mLock.setImageResource(R.drawable.unlock);
            mWidthSeekbar.setEnabled(false);
            mHeightSeekbar.setEnabled(false);
        }

        // Saves the new state so the next getBottomV restores it, then reports it as a Boolean
        // extra.
        PreferenceUtils.putBoolean("lock_cut", mState == State.LOCK);
        Message msg = new Message();
        msg.setType(ConstantValues.PIC_CUT_FIX);
        msg.setExtra(mState == State.LOCK ? true : false);
        notifyChanged(msg);
    }


    private SeekBar.OnSeekBarChangeListener mWidthBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            // Progress changes are shown and reported only while locked, including changes not
            // made by the user, since fromUser is not checked. The label shows the raw progress,
            // but 0 is stored as 1, so a ratio part is never zero; for example, progress 0 shows
            // "0" and sends 1.
            if (mState == State.LOCK) {
                mWidthTv.setText(String.valueOf(progress));
                mAspectRatioX = progress > 0 ? progress : progress + 1;
                Message msg = new Message();
                msg.setType(ConstantValues.PIC_CUT_ASPECT);
                msg.setExtra(mAspectRatioX);
                msg.setObject(mAspectRatioY);
                notifyChanged(msg);
            }
        }
    };


    private SeekBar.OnSeekBarChangeListener mHeightBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            if (mState == State.LOCK) {
                mHeightTv.setText(String.valueOf(progress));
                // Same rule as the width bar: whichever bar moved, each message carries X as its
                // extra and Y as its object.
                mAspectRatioY = progress > 0 ? progress : progress + 1;
                Message msg = new Message();
                msg.setType(ConstantValues.PIC_CUT_ASPECT);
                msg.setExtra(mAspectRatioX);
                msg.setObject(mAspectRatioY);
                notifyChanged(msg);
            }
        }
    };

    private void notifyChanged(Message data) {
        // setChanged must come first, or notifyObservers delivers nothing.
        setChanged();
        notifyObservers(data);
    }

    /**
     * After this, the next getInstance creates a new panel for the current context and registers
     * PictureUIManager again.
     */
    public static void releaseBottom() {
        if (mBottom != null) {
            mBottom.deleteObservers();
            mBottom = null;
        }
    }

    public enum State {
        LOCK, UNLOCK
    }

}
