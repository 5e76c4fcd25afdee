/*
 * Base for request services: subclasses supply the URL and the request logic, and receive results
 * as an ITaskFinishListener.
 */
package cn.talnovex.service.component;

import android.content.Context;

import cn.talnovex.service.net.ITaskFinishListener;
import cn.talnovex.service.net.RequestTask;

/**
 * 服务请求基类
 */
public abstract class SARequestService implements ITaskFinishListener {

	protected Context mContext;
	/**
	 * Held so that a subclass can cancel a running request before starting another.
	 */
	protected RequestTask mRequestTask;

	protected SARequestService(Context context) {
		this.mContext = context;
	}

	/**
	 * 获取请求URL
	 */
	protected abstract String getUrl();

	/**
	 * 请求服务端数据
	 */
	protected abstract void requestData();

}
