/*
 * Shares the edited bitmap to Weibo, with the typed text as the status. A debounced click loads
 * the saved login: if it is valid, the upload starts at once; otherwise single sign-on
 * authorization starts and its activity result is forwarded to the SsoHandler. A broadcast
 * matching SINA_ACTION and SINA_CATEGORY that carries a valid LoginInfo under SINA_TYPE also
 * starts the upload. The upload is a POST RequestTask whose outcome comes back to onTaskFinished,
 * which shows a toast and closes the screen on success.
 */
package cn.talnovex.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import cn.beita.camera.R;
import cn.talnovex.dao.constant.ConstantData;
import cn.talnovex.domain.LoginInfo;
import cn.talnovex.service.listener.SinaAuthListener;
import cn.talnovex.service.net.ITaskFinishListener;
import cn.talnovex.service.net.RequestTask;
import cn.talnovex.service.net.TaskParams;
import cn.talnovex.service.net.TaskResult;
import cn.talnovex.service.net.parser.SendWeiboParser;
import cn.talnovex.utils.ComponentUtils;
import cn.talnovex.utils.PreferenceUtils;

import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class Share2SinaActivity extends BaseShareActivity implements ITaskFinishListener{
	private WeiboAuth mWeiboAuth;
	/**
	 * The action, category and extra key of the login broadcast that mSinaReceiver handles.
	 */
	public static final String SINA_CATEGORY ="sina_category";
	public static final String SINA_ACTION ="sina_action";
	public static final String SINA_TYPE ="sina_type";
	private SsoHandler   mSsoHandler;
	private LoginInfo mLoginInfo;
	private static final String PARAM_KEY_STATUS = "status";
	private static final String PARAM_KEY_ACCESS_TOKEN = "access_token";
	/**
	 * At most one upload is kept, because a new share cancels the previous task.
	 */
	private RequestTask mRequestTask;

	@Override
	protected void initView() {
		super.initView();
		// The receiver is registered during view setup and unregistered in onDestroy.
		initReceiver();
	}
	
	private void initReceiver() {
		ComponentUtils.registerReceiver(this, mSinaReceiver, SINA_ACTION, SINA_CATEGORY);
	}
	
	private BroadcastReceiver mSinaReceiver=new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				// The login from the broadcast replaces mLoginInfo, but the upload starts only
				// when it is present and valid.
				mLoginInfo = (LoginInfo) intent.getSerializableExtra(SINA_TYPE);
				if (mLoginInfo != null && mLoginInfo.isLoginValid()) {
					shareContentToSina();
				}
			}
		}
	};
	
	@Override
	protected void onDestroy() {
		unregisterReceiver(mSinaReceiver);
		super.onDestroy();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The SsoHandler is only set once LoginSina has run, so before that no results are
		// forwarded.
		if (mSsoHandler != null) {
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}
	
	@Override
	public void onRightTxtClick() {
		if(System.currentTimeMillis()-mPreTime>1200){
			mPreTime = System.currentTimeMillis();
			// The saved login decides the path: a valid login shares directly, and otherwise the
			// user goes through authorization first.
			mLoginInfo = PreferenceUtils.readSinaLoginInfo(this);
			if (mLoginInfo.isLoginValid()) {
				shareContentToSina();
			} else {
				LoginSina();
			}
		}
	}
	
	private void LoginSina() {
		mWeiboAuth = new WeiboAuth(this, "YOUR_WEIBO_APP_KEY", "http://www.example-app.example",
				"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
		
		mSsoHandler = new SsoHandler(this, mWeiboAuth);
		// The authorization outcome goes to SinaAuthListener. The share itself is started by
		// mSinaReceiver when a valid login arrives.
		mSsoHandler.authorize(new SinaAuthListener(this));
		
	}
	
	private void shareContentToSina() {
		// Nothing is sent, and no message is shown, when there is no usable bitmap.
		if(mShareBitmap==null || mShareBitmap.isRecycled()){
			return;
		}
		String msg = mEditView.getText().toString();
		if (mLoginInfo.isLoginValid()) {
			// Cancelling the earlier task leaves only the latest upload reporting to
			// onTaskFinished.
			if(mRequestTask!=null){
				mRequestTask.cancel();
				mRequestTask=null;
			}
			// The bitmap travels as the "pic" part, next to the status text and the access token.
			mRequestTask = new RequestTask(new SendWeiboParser(), mShareBitmap, "pic");
			mRequestTask.setTaskFinishListener(this);
			List<NameValuePair> paramsList = new LinkedList<NameValuePair>();
			paramsList.add(new BasicNameValuePair(PARAM_KEY_STATUS, msg));
			paramsList.add(new BasicNameValuePair(PARAM_KEY_ACCESS_TOKEN, mLoginInfo.getAccessToken()));
			mRequestTask.setPostParams(paramsList);
			TaskParams params = new TaskParams();
			params.put("url", "https://api.weibo.com/2/statuses/upload.json");
			params.put("httpmethod", "POST");
			mRequestTask.execute(params);
		}
	}
	
	@Override
	public void onTaskFinished(TaskResult taskResult) {
		// Any code other than 200 is shown as a network problem. With 200, content of "000000"
		// means success and closes the screen. Integer content equal to
		// ConstantData.USER_PASSWORD_ERROR shows the password message, and anything else shows the
		// failure toast.
		if(200==taskResult.getCode()){
			// This stays 0 unless the content is an Integer.
			int error_Code=0;
			if(taskResult.getContent() instanceof Integer){
				error_Code=(Integer) taskResult.getContent();
			}
			if ("000000".equals(String.valueOf(taskResult.getContent()))) {
				Toast.makeText(this, R.string.share_success, Toast.LENGTH_SHORT).show();
				finish();
			} else if(error_Code==ConstantData.USER_PASSWORD_ERROR){
				Toast.makeText(this, R.string.share_password_error, Toast.LENGTH_SHORT).show();
			}
			else {
				Toast.makeText(this, R.string.share_fail, Toast.LENGTH_SHORT).show();
			}
		}else{
			Toast.makeText(this, R.string.act_no_network, Toast.LENGTH_SHORT).show();
		}
	}
	
}
