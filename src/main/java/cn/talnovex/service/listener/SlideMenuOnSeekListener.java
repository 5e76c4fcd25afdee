/*
 * Maps the slide menu's two seek bars onto camera settings and an on-screen readout. On each
 * progress change the light bar's value is offset by the camera's minimum exposure while the focus
 * bar's is used as is; each is shown through MainCoverManager and applied with setZoomOrLight,
 * whose boolean is true for focus and false for light. Touch start shows the current value and
 * logs an analytics event, and release hides the readout.
 */
package cn.talnovex.service.listener;

import android.widget.SeekBar;

import cn.beita.camera.R;
import cn.talnovex.service.manager.CameraManager;
import cn.talnovex.service.manager.UMengManager;
import cn.talnovex.ui.manager.MainCoverManager;
import cn.talnovex.ui.manager.SlideMenuManager;

/**
 * 聚焦菜单seekbar的触摸监听
 * 
 * 
 */
public class SlideMenuOnSeekListener implements SeekBar.OnSeekBarChangeListener {

    public static final int TYPE_LIGHT = 1;
    public static final int TYPE_FOCUS = 2;
    
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
            boolean fromUser) {

        switch (seekBar.getId()) {
       
        case R.id.light_seekbar:
           changeCamLight(progress);
            break;
        case R.id.focus_distance:
            changeCamFocus(progress);
            break;

        default:
            break;
        }
    }

    public void changeCamFocus(int progress) {
        // While the slide menu is hidden, a progress change is neither shown nor applied,
        // including changes not made by the user.
        if(SlideMenuManager.getInstance().isShow()) {
            MainCoverManager.getInstance().showCoverTxt(R.string.act_focus_distance, progress, MainCoverManager.STYLE_NORMAL);
            CameraManager.getInstance().setZoomOrLight(progress, true);
        }
    }

    public void changeCamLight(int progress) {
        if(SlideMenuManager.getInstance().isShow()) {
            // Progress starts at zero, so adding the minimum shifts it into the exposure range:
            // min -3 and progress 4 give exposure 1.
            int min = CameraManager.getInstance().mExposure.get("min");
            MainCoverManager.getInstance().showCoverTxt(R.string.act_light, progress + min, MainCoverManager.STYLE_NORMAL);
            CameraManager.getInstance().setZoomOrLight(progress + min, false);
        }
    }
    
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // 显示数值同步到封面界面
        switch (seekBar.getId()) {

        case R.id.light_seekbar:
            int min = CameraManager.getInstance().mExposure.get("min");
            MainCoverManager.getInstance().showCoverTxt(R.string.act_light, min + seekBar.getProgress(), MainCoverManager.STYLE_NORMAL);
            UMengManager.onEvent("foclig", "s-亮度");
            break;
        case R.id.focus_distance:
            MainCoverManager.getInstance().showCoverTxt(R.string.act_focus_distance, seekBar.getProgress(), MainCoverManager.STYLE_NORMAL);
            UMengManager.onEvent("foclig", "s-焦距");
            break;

        default:
            break;
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        MainCoverManager.getInstance().hideCoverVis();
    }

}
