/*
 * Checks the server for a newer app version and offers to download it. requestData posts the
 * package name and the built-in version code 230 to the update URL, and onTaskFinished receives
 * the parsed VersionBean. With a listener set, the bean or a failure goes to the listener. Without
 * one, a version above 230 opens a confirm dialog whose click handler starts SDownloadFileService
 * with the bean's URL.
 */
package cn.talnovex.service.component;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import cn.beita.camera.R;
import cn.talnovex.VcameraApp;
import cn.talnovex.domain.VersionBean;
import cn.talnovex.service.listener.IOnCheckUpdateListener;
import cn.talnovex.service.net.RequestTask;
import cn.talnovex.service.net.TaskParams;
import cn.talnovex.service.net.TaskResult;
import cn.talnovex.service.net.parser.VersionParser;
import cn.talnovex.ui.manager.DialogManager;
import cn.talnovex.utils.PreferenceUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SVersionUpdateService extends SARequestService implements
		android.view.View.OnClickListener {

	private VersionBean mVersionBean;
	private IOnCheckUpdateListener onCheckUpdateListener;

	public SVersionUpdateService(Context context) {
		super(context);
	}

	public void checkVersionUpdate() {
		requestData();
	}

	@Override
	protected void requestData() {
		// Any earlier request still held is cancelled and released before a new one is built.
		if (mRequestTask != null) {
			mRequestTask.cancel();
			mRequestTask = null;
		}
		String url = getUrl();
		mRequestTask = new RequestTask(new VersionParser());
		mRequestTask.setTaskFinishListener(this);
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("pkg", VcameraApp.getAppContext().getPackageName()));
		// Must match the 230 that onTaskFinished compares against the server's version.
		int versionCode = 230;
		list.add(new BasicNameValuePair("versionCode", versionCode + ""));
		mRequestTask.setPostParams(list);
		TaskParams params = new TaskParams();
		params.put("url", url);
		params.put("httpmethod", "POST");
		mRequestTask.execute(params);

	}

	@Override
	public void onTaskFinished(TaskResult taskResult) {
		try {
			if (taskResult.getCode() == HttpStatus.SC_OK) {
				mVersionBean = (VersionBean) taskResult.getContent();
				// A set listener takes over: no dialog is shown and the preference is not written.
				if (onCheckUpdateListener!=null) {
					onCheckUpdateListener.onDataRefresh(mVersionBean);
				} else {
					if (mVersionBean.getVersionCode() > 230) {
						DialogManager.getInstance().hideDialog();
						DialogManager.getInstance().showTitleDialog(
								mContext,
								mContext.getResources().getString(
										R.string.dia_version_update),
								mVersionBean.getDescription(), this);

						// Set only when a newer version was found and the dialog was shown.
						PreferenceUtils.putBoolean("checkupdate", true);
					}
				}

			} else {
				if (onCheckUpdateListener!=null) {
					onCheckUpdateListener.onFail(0);
				} else {
					Toast.makeText(mContext, R.string.act_no_network,
							Toast.LENGTH_SHORT).show();
				}
			}

		} catch (Exception e) {
			// Failures such as content that is not a VersionBean are printed and swallowed, so the
			// caller gets no callback.
			e.printStackTrace();

		}
	}

	@Override
	protected String getUrl() {
		return "https://update.example/vs/upgrade.json";
	}

	@Override
	public void onClick(View v) {
		// The dialog closes on any click; only the confirm button starts the download, using the
		// URL from the last successful response.
		DialogManager.getInstance().hideDialog();
		switch (v.getId()) {
		case R.id.dialog_confirm:
			// 开始下载
			SDownloadFileService downloadService = new SDownloadFileService(
					mContext);
			downloadService.execute(mVersionBean.getUrl());
			break;
		}
	}

	public void setOnCheckUpdateListener(
			IOnCheckUpdateListener onCheckUpdateListener) {
		this.onCheckUpdateListener = onCheckUpdateListener;
	}

}
