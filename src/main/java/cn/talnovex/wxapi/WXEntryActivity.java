/*
 * Sends the base page's bitmap and edited text to WeChat and shows WeChat's answer in a toast. The
 * API is created and registered before the base setup runs. onCreate and onNewIntent both pass
 * their intent to handleIntent, which calls onResp when the intent carries a response.
 */
package cn.talnovex.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import cn.beita.camera.R;
import cn.talnovex.dao.constant.ConstantData;
import cn.talnovex.ui.BaseShareActivity;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 分享图片到微信：share_type 1 发给好友，2 发到朋友圈。微信的应答回到本页（onNewIntent）。
 */
public class WXEntryActivity extends BaseShareActivity implements IWXAPIEventHandler {

	private IWXAPI mApi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mApi = WXAPIFactory.createWXAPI(this, ConstantData.WEIXIN_APP_KEY, true);
		mApi.registerApp(ConstantData.WEIXIN_APP_KEY);
		super.onCreate(savedInstanceState);
		mApi.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		mApi.handleIntent(intent, this);
	}

	@Override
	public void onRightTxtClick() {
		// A tap within 1.2 seconds of the last attempt is ignored, and so is a missing or recycled
		// bitmap.
		if (System.currentTimeMillis() - mPreTime > 1200 && mShareBitmap != null && !mShareBitmap.isRecycled()) {
			mPreTime = System.currentTimeMillis();
			WXMediaMessage message = new WXMediaMessage(new WXImageObject(mShareBitmap));
			message.description = mEditView.getText().toString();
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.message = message;
			// share_type 2 picks the timeline scene; 1, the default when the extra is absent, and
			// every other value send to a chat.
			req.scene = 2 == getIntent().getIntExtra("share_type", 1) ? SendMessageToWX.Req.WXSceneTimeline
					: SendMessageToWX.Req.WXSceneSession;
			if (!mApi.sendReq(req)) {
				Toast.makeText(this, R.string.share_no_weixin, Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onResp(BaseResp resp) {
		if (BaseResp.ErrCode.ERR_OK == resp.errCode) {
			Toast.makeText(this, R.string.share_success, Toast.LENGTH_SHORT).show();
			// Only success closes the page; after a cancel or failure the user can edit and send
			// again.
			finish();
		} else if (BaseResp.ErrCode.ERR_USER_CANCEL == resp.errCode) {
			Toast.makeText(this, R.string.share_cancel, Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(this, R.string.share_fail, Toast.LENGTH_SHORT).show();
		}
	}
}
