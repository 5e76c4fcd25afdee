package cn.talnovex.service.listener;

import cn.talnovex.domain.VersionBean;

/**
 * 检查更新后回调接口
 * 
 */
public interface IOnCheckUpdateListener {

	/**
	 * 失败后调用
	 * 
	 * @param failCode
	 *            失败的状态码
	 */
	public void onFail(int failCode);

	/**
	 * 回调刷新UI
	 * 
	 * @param data
	 */
	public void onDataRefresh(VersionBean data);
}
