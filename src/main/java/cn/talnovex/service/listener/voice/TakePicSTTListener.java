/*
 * Turns each non-empty partial speech result into a command for the camera screen. The text is
 * compared exactly against string resources, and a match posts a message code to the activity's
 * handler; the picture phrases instead call CameraManager directly. Most posted codes also reset
 * the slide menu type to ARG_DEFAULT, but cancel, light and focus leave it as it is. Every text
 * that passes the validity check is reported as a "main" analytics event, whether it matched or
 * not.
 */
package cn.talnovex.service.listener.voice;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.beita.camera.R;
import cn.talnovex.service.manager.CameraManager;
import cn.talnovex.service.manager.UMengManager;
import cn.talnovex.ui.TakePicActivity;
import cn.talnovex.ui.manager.SlideMenuManager;

public class TakePicSTTListener extends BaseSTTListener implements RecognizerTask.RecognitionListener
{

    /**
     * ARG_FOCUS and ARG_LIGHT travel in arg1 of the focus and light messages, and ARG_DEFAULT is
     * the type that sendEmptyMessage stores in the slide menu.
     */
    public static final int ARG_FOCUS = 100;

    public static final int ARG_LIGHT = 101;

    public static final int ARG_DEFAULT = 102;

    /**
     * These what codes are read by the activity's handler.
     */
    public static final int WHAT_CHACAM = 1;

    public static final int WHAT_TOGMENU = 2;

    public static final int WHAT_BACK = 3;

    public static final int WHAT_LIGHT = 4;

    public static final int WHAT_FOCUS = 5;

    public static final int WHAT_CLOSE = 8;

    public static final int WHAT_CONFIRM = 9;

    public static final int WHAT_CANCEL = 10;

    public static final int WHAT_GALLERY = 11;

    private TakePicActivity    mActivity;

    private Handler            mHandler;

    public TakePicSTTListener(TakePicActivity activity)
    {
        mActivity = activity;
        // The handler is read once here, so the activity must have it ready before this listener
        // is built.
        mHandler = mActivity.getHandler();
    }

    @Override
    public void onPartialResults(String content)
    {
        // Null or empty text is dropped before it is recorded.
        if (TextUtils.isEmpty(content))
        {
            return;
        }
        // Text is recorded before the validity check, so text that is later ignored is still
        // passed on.
        addSTTContent(content);
        // Matching uses equals, so a result with extra words around a command matches nothing.
        if(isValidate())
        {
            if (getTxt(R.string.vc_change).equals(content))
            {
                sendEmptyMessage(WHAT_CHACAM, true);
            }
            else if (getTxt(R.string.vc_menu).equals(content))
            {
                sendEmptyMessage(WHAT_TOGMENU, true);
            }
            else if (getTxt(R.string.vc_back).equals(content))
            {
                sendEmptyMessage(WHAT_BACK, true);
            }
            else if (getTxt(R.string.vc_light).equals(content))
            {
                // Light and focus build the Message by hand so that arg1 can be set, and they
                // bypass the menu-type reset.
                Message msg = Message.obtain();
                msg.arg1 = ARG_LIGHT;
                msg.what = WHAT_LIGHT;
                mHandler.sendMessage(msg);
            }
            else if (getTxt(R.string.vc_focus).equals(content))
            {
                Message msg = Message.obtain();
                msg.arg1 = ARG_FOCUS;
                msg.what = WHAT_FOCUS;
                mHandler.sendMessage(msg);
            }
            else if (getTxt(R.string.vc_close).equals(content))
            {
                sendEmptyMessage(WHAT_CLOSE, true);
            }
            else if (getTxt(R.string.vc_confirm).equals(content))
            {
                sendEmptyMessage(WHAT_CONFIRM, true);
            }
            else if (getTxt(R.string.vc_cancel).equals(content))
            {
                // Passing false keeps the current slide menu type after cancel.
                sendEmptyMessage(WHAT_CANCEL, false);
            }
            else if (getTxt(R.string.vc_qieza).equals(content)||
                    getTxt(R.string.vc_qiezi).equals(content)||
                    getTxt(R.string.vc_takepic).equals(content))
            {
                // Three different phrases all lead here, and the picture is taken without a
                // handler message.
                CameraManager.getInstance().takePicture(mActivity);
            }
            else if (getTxt(R.string.vc_gallery).equals(content))
            {
                sendEmptyMessage(WHAT_GALLERY, true);
            }
            // Runs after the whole chain, so unmatched text is logged too.
            UMengManager.onEvent(UMengManager.MainEvent, content);
        }
    }

    private String getTxt(int resId)
    {
        return mActivity.getResources().getString(resId);
    }

    /**
     * Posts the code first and, when resetType is true, then sets the SlideMenuManager type to
     * ARG_DEFAULT.
     */
    private void sendEmptyMessage(int what, boolean resetType)
    {
        mHandler.sendEmptyMessage(what);
        if (resetType)
        {
            SlideMenuManager.getInstance().setType(
                    TakePicSTTListener.ARG_DEFAULT);
        }
    }

}
