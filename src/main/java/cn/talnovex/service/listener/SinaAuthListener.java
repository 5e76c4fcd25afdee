/*
 * Handles the Weibo SDK's authorization result. A valid token is copied into a LoginInfo,
 * broadcast and saved through PreferenceUtils; otherwise a long toast shows the failure text.
 * Cancel and exception callbacks do nothing.
 */
package cn.talnovex.service.listener;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import cn.beita.camera.R;
import cn.talnovex.domain.LoginInfo;
import cn.talnovex.utils.ComponentUtils;
import cn.talnovex.utils.PreferenceUtils;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

/**
 * 新浪微博认证授权回调类
 * 
 * 
 */
public class SinaAuthListener implements WeiboAuthListener {

    private Context mContext;
    private Oauth2AccessToken mAccessToken;

    public SinaAuthListener(Context context) {
        mContext = context;
    }
    
    @Override
    public void onCancel() {
    }

    @Override
    public void onComplete(Bundle values) {
        // 从 Bundle 中解析 Token
        mAccessToken = Oauth2AccessToken.parseAccessToken(values);
        // Success is judged only by the SDK's parsed token validity, not by what else the bundle
        // carries.
        if (mAccessToken.isSessionValid()) {

            LoginInfo info = new LoginInfo();
            info.setAccessToken(mAccessToken.getToken());
            info.setExpiresTime(mAccessToken.getExpiresTime());
            info.setUID(mAccessToken.getUid());
            // 发送广播 
            ComponentUtils.sendSerializeBroadcast("sina_action", 
                    "sina_category", "sina_type", info);
            // 保存登录信息
            PreferenceUtils.writeSinaLoginInfo(info);
        } else {
            // 授权失败，提示错误码
            String code = values.getString("code");
            // The localized failure text is always shown; the returned code is added only when
            // present.
            String message = mContext.getResources().getString(R.string.share_auth_fail);
            // A missing or empty code leaves just the failure text; a non-empty one follows it on
            // a new line.
            if (!TextUtils.isEmpty(code)) {
                message = message + "\nObtained the code: " + code;
            }
            Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onWeiboException(WeiboException e) {
    }
}
