/*
 * Reads application resources and display metrics through the static VcameraApp.mVcameraApp
 * instance. It also offers a helper that blocks clicks on a view for a set delay.
 */
package cn.talnovex.utils;

import android.os.Handler;
import android.support.annotation.DimenRes;
import android.support.annotation.StringRes;
import android.view.View;

import cn.talnovex.VcameraApp;

import java.lang.reflect.Field;

/**
 * 资源访问辅助类
 */
public class ResHelper {
    /**
     * 在<i><tt>delayMillis</tt>毫秒</i>后设置<tt>view</tt>可点击
     *
     * @param v           需要设置的view
     * @param delayMillis 延迟多久后设置可点击,单位为毫秒
     */
    public static void setDelayedClickable(View v, int delayMillis) {
        // The view is made unclickable right away, and the private overload then schedules making
        // it clickable again.
        v.setClickable(false);
        setDelayedClickable(v, true, delayMillis);
    }

    private static void setDelayedClickable(final View v, final boolean clickable, int delayMillis) {
        // new Handler() binds to the calling thread's Looper, so this has to be called on a thread
        // that has one, normally the UI thread; the runnable runs on that thread after
        // delayMillis.
        new Handler().postDelayed(() -> v.setClickable(clickable), delayMillis);
    }

    /**
     * 通过id获得string资源
     *
     * @param resId 资源Id
     * @return 字符串
     */
    public static String getString(@StringRes int resId) {
        return (VcameraApp.mVcameraApp.getResources().getString(resId));
    }

    /**
     * 通过id获得dimen资源
     *
     * @param dimenId 资源Id
     * @return float
     */
    public static float getDimen(@DimenRes int dimenId) {
        return VcameraApp.mVcameraApp.getResources().getDimension(dimenId);
    }

    public static int getScreenWidth() {
        return VcameraApp.mVcameraApp.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return VcameraApp.mVcameraApp.getResources().getDisplayMetrics().heightPixels;
    }


    public static int dip2px(float dpValue) {
        final float scale = VcameraApp.mVcameraApp.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel: 10dp at density 1.75 gives
        // 17.5 + 0.5 = 18.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int getStatusBarHeight() {
        int resId = 0, sbar = 0;
        try {
            // Looks up the status bar height resource id by reflection on the platform's internal
            // dimen class. Any failure along the way, such as a missing class or field, lands in
            // the catch and returns 0.
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object dimens = c.newInstance();
            Field field = c.getField("status_bar_height");
            resId = Integer.parseInt(field.get(dimens).toString());
            sbar = VcameraApp.mVcameraApp.getResources().getDimensionPixelSize(resId);
            return sbar;
        } catch (Exception e) {
            return sbar;
        }
    }
}
