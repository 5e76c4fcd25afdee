/*
 * Turns recognized words from the main-menu recognizer into Handler messages for
 * MenuHandlerCallback. Each non-empty word goes to the base class through addSTTContent, and only
 * if isValidate() then holds is it matched against string resources. A match sends one of the
 * WHAT_* codes. Separately, mContent keeps the previous callback's word. A long enough unbroken
 * run of calls that follow the change word sends WHAT_TOGGLE, which flips the chosen flash or
 * filter item.
 */
package cn.talnovex.service.listener.voice;

import android.os.Handler;
import android.text.TextUtils;

import cn.beita.camera.R;
import cn.talnovex.service.manager.UMengManager;
import cn.talnovex.ui.TakePicActivity;

public class MenuSTTListener extends BaseSTTListener implements RecognizerTask.RecognitionListener {

    /**
     * Message codes sent to the activity's Handler and read by MenuHandlerCallback. WHAT_TOGGLE is
     * sent only by the repeat counter, never by a direct word match.
     */
    public static final int WHAT_BACK = 1;
    public static final int WHAT_CLOSE = 2;
    public static final int WHAT_TIME = 3;
    public static final int WHAT_TOGGLE = 4;
    public static final int WHAT_FLASH = 5;
    public static final int WHAT_FILTER = 6;
    public static final int WHAT_TIP = 7;
    public static final int WHAT_SET = 8;

    private TakePicActivity mActivity;
    private Handler mHandler;
    
    /**
     * Word from the previous callback, compared before being overwritten at the end of
     * onPartialResults. A null or empty result also lands here, which breaks a running count.
     */
    private String mContent;

    public MenuSTTListener(TakePicActivity activity)
    {
        mActivity = activity;
        mHandler = mActivity.getHandler();
    }

    /**
     * Counts consecutive callbacks whose preceding word was the change word. It resets whenever
     * the preceding word is anything else.
     */
    private int num = 0;

    /**
     * Threshold for the repeat counter. The toggle fires on the 16th consecutive qualifying call,
     * when num goes from 15 to 16, and num then restarts at 0.
     */
    public static final int NUM_WHAT = 15;

    @Override
    public void onPartialResults(String content) {
        if (!TextUtils.isEmpty(content)) {
            addSTTContent(content);
            if (this.isValidate()) {
                if (getTxt(R.string.vc_back).equals(content)) {
                    mHandler.sendEmptyMessage(WHAT_BACK);
                } else if (getTxt(R.string.vc_close).equals(content)) {
                    mHandler.sendEmptyMessage(WHAT_CLOSE);
                } else if (getTxt(R.string.vc_time).equals(content)) {
                    mHandler.sendEmptyMessage(WHAT_TIME);
                } else if (getTxt(R.string.vc_flash).equals(content)) {
                    mHandler.sendEmptyMessage(WHAT_FLASH);
                } else if (getTxt(R.string.vc_filter).equals(content)) {
                    mHandler.sendEmptyMessage(WHAT_FILTER);
                } else if (getTxt(R.string.vc_tip).equals(content)) {
                    mHandler.sendEmptyMessage(WHAT_TIP);
                } else if (getTxt(R.string.vc_set).equals(content)) {
                    mHandler.sendEmptyMessage(WHAT_SET);
                } else if (getTxt(R.string.vc_confirm).equals(content)) {
                    // The confirm word only sets mContent early. This makes the counter check
                    // below see confirm rather than the previous word, so the count resets.
                    mContent = content;
                }
                // The event is reported for every validated word, whether or not it matched a
                // command.
                UMengManager.onEvent("menu", content);
            }
        }
        // Example: three change results in a row give num 0, 1, 2. The first call sees the older
        // mContent, and each later one sees change. One other word in between sets num back to 0.
        if (!TextUtils.isEmpty(mContent) && mContent.equals(getTxt(R.string.vc_change))) {
            num++;
            if (num > NUM_WHAT) {
                num = 0;
                mHandler.sendEmptyMessage(WHAT_TOGGLE);
            }
        } else {
            num = 0;
        }
        mContent = content;
    }

    private String getTxt(int resId) {
        return mActivity.getResources().getString(resId);
    }
}
