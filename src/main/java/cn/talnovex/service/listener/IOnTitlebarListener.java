/*
 * Callback contract with three click handlers for title bar controls.
 */
package cn.talnovex.service.listener;

public interface IOnTitlebarListener {

	/**
	 * 右侧TextView被点击
	 */
	public void onRightTxtClick();
	
	/**
	 * 右侧ImageView被点击
	 */
	public void onRightIvClick();
	
	/**
	 * 左侧返回键被点击
	 */
	public void onLeftClick();
}
