/*
 * Applies picture-settings voice commands. Each non-empty recognized word is added through
 * addSTTContent, and only if isValidate() holds is it matched against string resources. Item words
 * call PicsetMenuManager.notifyChanged directly with an item index, on the recognizer's calling
 * thread rather than through the Handler. Only exit or back is posted to the Handler as TYPE_EXIT.
 * A run of results that follow the change word also calls notifyChanged(-1) every eleventh call.
 */
package cn.talnovex.service.listener.voice;

import android.os.Handler;
import android.text.TextUtils;

import cn.beita.camera.R;
import cn.talnovex.service.manager.UMengManager;
import cn.talnovex.ui.TakePicActivity;
import cn.talnovex.ui.manager.PicsetMenuManager;

public class PicsetSTTListener extends BaseSTTListener implements RecognizerTask.RecognitionListener {

    /**
     * Only message code this listener posts. PicsetHandlerCallback hides the menu when it arrives.
     */
    public static final int TYPE_EXIT = 1;

    private TakePicActivity mActivity;
    private Handler mHandler;
    
    private String mContent;

    public PicsetSTTListener(TakePicActivity activity)
    {
        mActivity = activity;
        mHandler = mActivity.getHandler();
    }

    private int num = 0;

    /**
     * The repeat action fires when num passes 10, that is on the 11th consecutive call whose
     * preceding word was the change word. num then restarts at 0.
     */
    private static final int NUM_WHAT = 10;

    @Override
    public void onPartialResults(String content) {
        if (!TextUtils.isEmpty(content)) {
            addSTTContent(content);
            if (this.isValidate()) {
                if (getTxt(R.string.vc_size).equals(content)) {
                    // Item indices as passed here: size 0, quality 1, path 2, date 3, place 4. The
                    // change word passes -1.
                    PicsetMenuManager.getInstance().notifyChanged(0);
                } else if (getTxt(R.string.vc_date).equals(content)) {
                    PicsetMenuManager.getInstance().notifyChanged(3);
                } else if (getTxt(R.string.vc_path).equals(content)) {
                    PicsetMenuManager.getInstance().notifyChanged(2);
                } else if (getTxt(R.string.vc_qulity).equals(content) || getTxt(R.string.vc_qulity_short).equals(content)) {
                    PicsetMenuManager.getInstance().notifyChanged(1);
                } else if (getTxt(R.string.vc_place).equals(content)) {
                    PicsetMenuManager.getInstance().notifyChanged(4);
                } else if (getTxt(R.string.vc_change).equals(content)) {
                    PicsetMenuManager.getInstance().notifyChanged(-1);
                } else if(getTxt(R.string.vc_exit).equals(content) || getTxt(R.string.vc_back).equals(content)) {
                    mHandler.sendEmptyMessage(TYPE_EXIT);
                } else if (getTxt(R.string.vc_confirm).equals(content)) {
                    mContent = content;
                }
            }
            // This is logged for every non-empty result, even when isValidate() fails.
            UMengManager.onEvent("picset", content);
        }
        // mContent is still the word from the previous call here. The current word is stored only
        // on the last line, so the counter tracks runs of calls that follow a change result.
        if (!TextUtils.isEmpty(mContent) && mContent.equals(getTxt(R.string.vc_change))) {
            num++;
            if (num > NUM_WHAT) {
                num = 0;
                PicsetMenuManager.getInstance().notifyChanged(-1);
            }
        } else if(num != 0){
            num = 0;
        }
        mContent = content;
    }

    private String getTxt(int resId) {
        return mActivity.getResources().getString(resId);
    }
}
