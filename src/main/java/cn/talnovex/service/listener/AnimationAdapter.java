/*
 * Implements all three Animation.AnimationListener callbacks as empty bodies, so any start, end or
 * repeat event that a subclass does not override is ignored.
 */
package cn.talnovex.service.listener;

import android.view.animation.Animation;

/**
 * 动画监听的空实现，子类只覆写需要的方法
 */
public class AnimationAdapter implements Animation.AnimationListener {

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
