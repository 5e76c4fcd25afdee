package cn.talnovex.service.listener;

/**
 * 该接口用于在动画播放完毕后调用
 * 
 */
public interface IOnAnimEndListener {

    /**动画播放完毕时回调 */
	public void onEnd();
}
