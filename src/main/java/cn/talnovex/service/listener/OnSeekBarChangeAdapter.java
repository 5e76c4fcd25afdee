/*
 * All three SeekBar.OnSeekBarChangeListener callbacks are empty bodies, so progress changes and
 * touch start and stop are ignored unless a subclass overrides them.
 */
package cn.talnovex.service.listener;

import android.widget.SeekBar;

/**
 * 拖动条监听的空实现，子类只覆写需要的方法
 */
public class OnSeekBarChangeAdapter implements SeekBar.OnSeekBarChangeListener {

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
