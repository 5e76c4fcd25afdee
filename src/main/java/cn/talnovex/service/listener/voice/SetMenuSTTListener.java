/*
 * Applies set-menu voice commands. Each non-empty recognized word is added through addSTTContent,
 * and only if isValidate() holds is it matched against string resources. Entry words call
 * SetMenuManager.notifyChanged directly with an entry index. Only back or exit goes through the
 * Handler, as TYPE_BACK. Validated words are reported through UMengManager. A run of results that
 * follow the change word calls notifyChanged(-1) again every eleventh call.
 */
package cn.talnovex.service.listener.voice;

import android.os.Handler;
import android.text.TextUtils;

import cn.beita.camera.R;
import cn.talnovex.service.manager.UMengManager;
import cn.talnovex.ui.TakePicActivity;
import cn.talnovex.ui.manager.SetMenuManager;

public class SetMenuSTTListener extends BaseSTTListener implements RecognizerTask.RecognitionListener {

    /**
     * Only message code this listener posts. SetMenuHandlerCallback hides the set menu when it
     * arrives.
     */
    public static final int TYPE_BACK = 1;

    private TakePicActivity mActivity;
    private Handler mHandler;
    
    private String mContent;

    public SetMenuSTTListener(TakePicActivity activity)
    {
        mActivity = activity;
        mHandler = mActivity.getHandler();
    }

    private int num = 0;

    /**
     * notifyChanged(-1) is repeated on the 11th consecutive call after a change result, when num
     * exceeds 10, and num then restarts at 0.
     */
    private static final int NUM_WHAT = 10;

    @Override
    public void onPartialResults(String content) {
        if (!TextUtils.isEmpty(content)) {
            addSTTContent(content);
            if (this.isValidate()) {
                // Entry indices as passed here: camera 0, picture 1, touch 2, shutter 3, focus 4,
                // more 5. The change word passes -1. Several entries accept more than one word.
                if (getTxt(R.string.vc_camera).equals(content) || getTxt(R.string.vc_cameraset).equals(content)) {
                    SetMenuManager.getInstance().notifyChanged(0);
                } else if (getTxt(R.string.vc_picset).equals(content) || getTxt(R.string.vc_pic).equals(content)) {
                    SetMenuManager.getInstance().notifyChanged(1);
                } else if (getTxt(R.string.vc_focus2).equals(content)) {
                    SetMenuManager.getInstance().notifyChanged(4);
                } else if (getTxt(R.string.vc_more).equals(content)) {
                    SetMenuManager.getInstance().notifyChanged(5);
                } else if (getTxt(R.string.vc_shutter).equals(content)) {
                    SetMenuManager.getInstance().notifyChanged(3);
                } else if (getTxt(R.string.vc_touch).equals(content) || getTxt(R.string.set_touch).equals(content) ||
                        getTxt(R.string.set_picture).equals(content)) {
                    SetMenuManager.getInstance().notifyChanged(2);
                } else if (getTxt(R.string.vc_change).equals(content)) {
                    SetMenuManager.getInstance().notifyChanged(-1);
                } else if (getTxt(R.string.vc_confirm).equals(content)) {
                    // The confirm word sets mContent early, so the counter check below sees
                    // confirm and resets the count.
                    mContent = content;
                } else if(getTxt(R.string.vc_back).equals(content) || getTxt(R.string.vc_exit).equals(content)) {
                    mHandler.sendEmptyMessage(TYPE_BACK);
                }
                UMengManager.onEvent("set", content);
            }
        }
        // The check uses the previous call's word, because mContent takes the current word only on
        // the last line. An empty result therefore ends a run on the following call.
        if (!TextUtils.isEmpty(mContent) && mContent.equals(getTxt(R.string.vc_change))) {
            num++;
            if (num > NUM_WHAT) {
                num = 0;
                SetMenuManager.getInstance().notifyChanged(-1);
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
