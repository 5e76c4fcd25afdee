package cn.talnovex.service.listener;

/**
 * 该接口用于Activity返回键的监听
 * 
 * 
 */
public interface IOnKeyBackDownListener {

	/**
	 * 返回键监听
	 * 
	 * @return 是否消费该事件
	 */
	public boolean onKeyBackDown();
}
