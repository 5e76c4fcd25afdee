/*
 * Callback contract with one method, refresh, taking an int value.
 */
package cn.talnovex.service.listener;

/**
 * 设置自拍定时器，添加动画倒数
 * 
 * 
 */
public interface IOnTimeDecListener {

	public void refresh(int start);
}
