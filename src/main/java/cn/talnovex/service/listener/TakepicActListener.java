/*
 * Routes clicks, touches and long presses on the capture screen to camera, menu, gallery and
 * voice-control actions, logging analytics events. Shutter clicks and slide-menu touches share one
 * debounce timestamp. The static burst count in OnPictureCallback gates shooting: neither a click
 * nor a long press starts a shot while it is above zero. Focus requests go through
 * PictureAutoFocusCallback, which shoots on successful focus or only focuses, and are dropped
 * while PreferenceUtils reports auto focus disabled.
 */
package cn.talnovex.service.listener;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import cn.beita.camera.R;
import cn.talnovex.VcameraApp;
import cn.talnovex.service.manager.CameraManager;
import cn.talnovex.service.manager.STTThreadManager;
import cn.talnovex.service.manager.UMengManager;
import cn.talnovex.ui.GalleryActivity;
import cn.talnovex.ui.TakePicActivity;
import cn.talnovex.ui.manager.CamsetMenuManager;
import cn.talnovex.ui.manager.ClockMenuManager;
import cn.talnovex.ui.manager.DialogManager;
import cn.talnovex.ui.manager.MainMenuManager;
import cn.talnovex.ui.manager.PicsetMenuManager;
import cn.talnovex.ui.manager.SetMenuManager;
import cn.talnovex.ui.manager.SlideMenuManager;
import cn.talnovex.utils.PreferenceUtils;
import cn.talnovex.utils.ResHelper;

/**
 * 添加TakePicActivity的触摸、点击、长按监听
 * 
 * 
 */
public class TakepicActListener implements View.OnClickListener, View.OnTouchListener, View.OnLongClickListener {

    private TakePicActivity mActivity;
    /**
     * Shared by shutter clicks (1000 ms gap) and slide touches (1200 ms gap), so a tap on one can
     * hold off the other.
     */
    private long mPrevTime = 0;// 用于记录前一次点击按钮的时间

    public TakepicActListener() {
    }

    public TakepicActListener(TakePicActivity activity) {
        mActivity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        case R.id.main_change_camera:
            mActivity.toggleCamera();
            UMengManager.onEvent("main", "s-切换前后镜头");// 友盟统计
            break;

        case R.id.main_gallery:
            // 跳转到图库界面
            ResHelper.setDelayedClickable(v, 1200);
            GalleryActivity.launch(mActivity);
            UMengManager.onEvent("main", "s-打开相册");// 友盟统计
            break;

        case R.id.main_takepic:

            // 执行CameraManager中的拍照动作
            long time = System.currentTimeMillis();
            // A click 800 ms after the last shot is ignored; one after 1500 ms shoots if no burst
            // is pending, and only then is the timestamp refreshed.
            if (time - mPrevTime > 1000) {
                if (OnPictureCallback.getCount() <= 0) {
                    CameraManager.getInstance().takePicture(mActivity);
                    mPrevTime = System.currentTimeMillis();
                    UMengManager.onEvent("main", "s-拍照");
                }
            }
            break;

        case R.id.main_voicebt:
            toggleVoice(v);
            // Read after toggleVoice, so the logged event reflects the new listening state.
            UMengManager.onEvent("main", mActivity.isListening() ? "s-打开声控" : "s-关闭声控");// 友盟统计
            break;
        
        case R.id.dialog_cancel:
            DialogManager.getInstance().hideDialog();
            break;
            
        case R.id.dialog_confirm:
            DialogManager.getInstance().hideDialog();
            VcameraApp.getAppContext().exit();
            break;

        default:
            break;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
        case R.id.slide_left:
            long time = System.currentTimeMillis();
            // Every touch event type toggles here, so the 1200 ms gap stops one gesture's down,
            // move and up events toggling the menu repeatedly.
            if (time - mPrevTime > 1200) {
                
                SlideMenuManager.getInstance().toggleMenu();// 切换聚焦菜单显示隐藏
                mPrevTime = System.currentTimeMillis();
                UMengManager.onEvent("main", "s-焦点菜单");// 友盟统计
            }
            break;

        case R.id.ac_medium_content:
            onContentVTouch(event);
            break;
            
        default:
            break;
        }
        // Returning false leaves the event to the view, so clicks and long clicks still fire.
        return false;
    }

    public void onContentVTouch(MotionEvent event) {
        // Only ACTION_DOWN is handled, so each touch acts once.
        switch (event.getAction()) {

        // With touch-to-shoot on, a tap focuses then shoots; otherwise it first closes an open
        // slide menu, then hides the main menu unless the settings menu is shown, and only then
        // places a focus marker and focuses without shooting.
        case MotionEvent.ACTION_DOWN:

            // 如果是点击拍摄就直接拍照，否则Toggle Menu菜单显示
            if (PreferenceUtils.getBoolean("touchpic")) {
                autoFocus(true);
                UMengManager.onEvent("main", "s-触控拍照");// 友盟统计
            } else {
                if (SlideMenuManager.getInstance().isShow()) {
                    SlideMenuManager.getInstance().hideMenu();
                    return;
                }

                // Toggle隐藏MainMenu
                if (MainMenuManager.getInstance().isShow() && !SetMenuManager.getInstance().isShow()) {
                    MainMenuManager.getInstance().hideMenu();
                } else {
                    if (PreferenceUtils.getBoolean("touchfocus")) {
                        mActivity.addFocusViewToContent(event.getX(), event.getY());
                        autoFocus(false);
                        UMengManager.onEvent("main", "s-触控聚焦");// 友盟统计
                    }
                }
            }
            break;
        }
    }

    /**
     * Cancels any focus in progress before starting one with a fresh callback; takePic false only
     * focuses.
     */
    public void autoFocus(boolean takePic) {
        if (PreferenceUtils.canAutoFocus()) {
            CameraManager.getInstance().cancelFocus();
            PictureAutoFocusCallback afc = new PictureAutoFocusCallback();
            afc.setContext(mActivity);
            afc.setNotTakePicture(!takePic);
            CameraManager.getInstance().autoFocus(afc);
        }
    }

    @Override
    public boolean onLongClick(View v) {

        if (OnPictureCallback.getCount() <= 0) {
            if (PreferenceUtils.canAutoFocus()) {
                // A positive continue_take sets the burst size; zero or less means one shot, after
                // which the count becomes -1.
                int sum = PreferenceUtils.getInt("continue_take");
                if (sum > 0)
                    OnPictureCallback.setCount(sum);
                else
                    OnPictureCallback.setCount(0);
                CameraManager.getInstance().cancelFocus();
                PictureAutoFocusCallback afc = new PictureAutoFocusCallback();
                afc.setContext(mActivity);
                CameraManager.getInstance().autoFocus(afc);
            } else
                return false;
        } else
            return false;
        // True consumes the long press so no click follows on release; false lets that click
        // through.
        return true;
    }
    
    public void toggleVoice(View v) {
        // Without recording allowed, a message dialog is shown and nothing else changes.
        if(!PreferenceUtils.canRecord()){
            DialogManager.getInstance().showMessageDialog(mActivity, R.string.can_not_record);
            return;
        }
        
        ImageView iv = (ImageView) v;
        if (mActivity.isListening()) {
            iv.setBackgroundResource(R.drawable.voice_normal_bg);
            STTThreadManager.getInstance().endVoice();
            mActivity.setListening(false);
            STTThreadManager.getInstance().resetType();
        } else {
            // The first shown menu in this order picks the voice command set: clock, settings,
            // main, picture settings, camera settings, slide, else main screen; if starting fails,
            // button and state stay unchanged.
            if (ClockMenuManager.getInstance().isShow()) {
                mActivity.initHandler(STTThreadManager.VC_CLOCK);
                if(!STTThreadManager.getInstance().startClockVoice())
                    return;
            } else if (SetMenuManager.getInstance().isShow()) {
                mActivity.initHandler(STTThreadManager.VC_SETMENU);
                if(!STTThreadManager.getInstance().startSetMenuVoice())
                    return;
            } else if (MainMenuManager.getInstance().isShow()) {
                mActivity.initHandler(STTThreadManager.VC_MENU);
                if(!STTThreadManager.getInstance().startMenuVoice())
                    return;
            } else if (PicsetMenuManager.getInstance().isShow()) {
                mActivity.initHandler(STTThreadManager.VC_PICSET);
                if(!STTThreadManager.getInstance().startPicsetVoice())
                    return;
            } else if (CamsetMenuManager.getInstance().isShow()) {
                mActivity.initHandler(STTThreadManager.VC_CAMSET);
                if(!STTThreadManager.getInstance().startCamsetVoice())
                    return;
            } else if (SlideMenuManager.getInstance().isShow()) {
                mActivity.initHandler(STTThreadManager.VC_FOCLIG);
                if(!STTThreadManager.getInstance().startFocligVoice())
                    return;
            } else {
                mActivity.initHandler(STTThreadManager.VC_MAIN);
                if(!STTThreadManager.getInstance().startMainVoice())
                    return;
            }
            
            iv.setBackgroundResource(R.drawable.voice_press_bg);
            mActivity.setListening(true);
        }
    }

}
