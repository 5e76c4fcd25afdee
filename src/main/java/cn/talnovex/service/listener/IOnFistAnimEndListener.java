package cn.talnovex.service.listener;

/**
 * 该接口用于在第一个动画播放完毕后调用
 * 
 */
public interface IOnFistAnimEndListener {

	/**
	 * 当第一个动画播放完时调用
	 */
	public void onEnd();
}
