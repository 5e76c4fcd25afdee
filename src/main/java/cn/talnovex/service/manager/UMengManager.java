/*
 * Thin wrapper that sends analytics events to Umeng's MobclickAgent with the application context,
 * so callers need no Context of their own. The constants are event names for those calls.
 */
package cn.talnovex.service.manager;

import cn.talnovex.VcameraApp;

import com.umeng.analytics.MobclickAgent;

public class UMengManager
{
    public static final String MainEvent = "main";

    public static final String MenuEvent = "menu";

    public static final String FocLigEvent = "foclig";

    public static final String TimeEvent = "time";

    public static final String CamSetEvent = "camset";

    public static final String PicSetEvent = "picset";

    public static final String FilterEvent = "filter";

    public static final String FlashEvent = "flash";

    public static final String SetEvent = "set";

    public static final String TipEvent = "tip";

    /**
     * The label adds a value under the event; TakePicSTTListener passes the recognized text with
     * MainEvent.
     */
    public static void onEvent(String event, String label)
    {
        MobclickAgent.onEvent(VcameraApp.getAppContext(), event, label);
    }

    public static void onEvent(String event)
    {
        MobclickAgent.onEvent(VcameraApp.getAppContext(), event);
    }
}
