/*
 * Shares the edited picture to Qzone through the Tencent SDK when the title bar's right text is
 * clicked. A click that passes a 1200 ms debounce makes sendPic2Qzone build the share parameters
 * from the typed text and the picture path. doShareToQzone then hands these to the SDK on a new
 * thread, and each SDK callback becomes a short toast shown on the UI thread.
 */
package cn.talnovex.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.widget.Toast;

import cn.beita.camera.R;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

public class Share2QzoneActivity extends BaseShareActivity {

    private Tencent mTencent;
    /**
     * Kept so that each new message cancels the previous toast instead of queuing behind it.
     */
    private Toast mToast = null;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Created before super.onCreate, so the instance is already set while the base class setup
		// runs.
		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onRightTxtClick() {
		// mPreTime is shared with the base class. Example: clicks at 0 ms and 800 ms send once,
		// and a third click at 1300 ms sends again.
		if(System.currentTimeMillis()-mPreTime>1200){
			mPreTime = System.currentTimeMillis();
			sendPic2Qzone();
		}
	}
	
	private void sendPic2Qzone() {
		Editable editable = mEditView.getText();
		String summary = getResources().getString(R.string.share_content);
		// The default share text from resources is replaced only by non-empty typed text.
		if(editable!=null && !TextUtils.isEmpty(editable.toString())){
			summary = editable.toString();
		}
		Bundle params = new Bundle();
		String targetUrl = "http://m.weibo.com";
		String title = getResources().getString(R.string.app_name);
		params.putInt("req_type", 1);
		params.putString("title", title);
		params.putString("summary", summary);
		params.putString("targetUrl", targetUrl.trim());
		ArrayList<String> imageUrls = new ArrayList<String>();
		// With no picture path, the imageUrl list is sent empty.
		if(!TextUtils.isEmpty(mPath)){
			imageUrls.add(mPath);
		}
		params.putStringArrayList("imageUrl", imageUrls);
		doShareToQzone(params);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
	}
	
	private void doShareToQzone(final Bundle params) {
		final Activity activity = this;
		new Thread(new Runnable() {
			@Override
			public void run() {

				// Every result is reported through toastMessage, which posts to the UI thread, so
				// the display does not depend on which thread the listener is called on.
				mTencent.shareToQzone(activity, params, new IUiListener() {
					
					@Override
					public void onCancel() {
						String msg = activity.getResources().getString(R.string.share_cancel);
						toastMessage(activity, msg);
					}
					
					@Override
					public void onError(UiError e) {
						String msg = activity.getResources().getString(R.string.share_fail);
						// The SDK's error text is appended to the failure message.
						toastMessage(activity, msg+e.errorMessage);
					}
					
					@Override
					public void onComplete(Object response) {
						String msg = activity.getResources().getString(R.string.share_success);
						toastMessage(activity, msg);
					}
				});
			}
		}).start();
	}
	
	public void toastMessage(final Activity activity, final String message) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Cancelling the toast still on screen keeps only the latest result visible.
                if (mToast != null) {
                	mToast.cancel();
                	mToast = null;
                }
                mToast = Toast.makeText(activity, message, Toast.LENGTH_SHORT);
                mToast.show();
            }

        });
    }
	
}
