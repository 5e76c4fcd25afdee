// Stand-in for the WeChat SDK: WeChat is the installed package com.tencent.mm (its versionCode is its API level); requests go to it as intents, its answers come back as intents with _wx_errcode.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

public class WXAPIFactory {

	/**
	 * This stub ignores checkSignature, while the WeChat SDK, when it is true, checks the
	 * installed WeChat's signing certificate.
	 */
	public static IWXAPI createWXAPI(final Context context, final String appId, boolean checkSignature) {
		return new IWXAPI() {
			private String mAppId = appId;

			@Override
			public boolean registerApp(String id) {
				mAppId = id;
				return isWXAppInstalled();
			}

			@Override
			public boolean isWXAppInstalled() {
				return getWXAppSupportAPI() > 0;
			}

			@Override
			public int getWXAppSupportAPI() {
				try {
					return context.getPackageManager().getPackageInfo("com.tencent.mm", 0).versionCode;
				} catch (PackageManager.NameNotFoundException e) {
					return 0;
				}
			}

			@Override
			public boolean sendReq(SendMessageToWX.Req req) {
				if (!isWXAppInstalled()) {
					return false;
				}
				context.startActivity(new Intent("com.tencent.mm.action.SEND").setPackage("com.tencent.mm")
						.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("_wx_appid", mAppId)
						.putExtra("_wx_scene", req.scene).putExtra("_wx_description", req.message.description)
						.putExtra("_wx_image", req.message.mediaObject.imageData));
				return true;
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (intent == null || !intent.hasExtra("_wx_errcode")) {
					return false;
				}
				BaseResp resp = new BaseResp();
				resp.errCode = intent.getIntExtra("_wx_errcode", BaseResp.ErrCode.ERR_OK);
				handler.onResp(resp);
				return true;
			}
		};
	}
}
