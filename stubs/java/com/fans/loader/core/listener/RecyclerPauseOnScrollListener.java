// Stand-in for the "fans" image loader's scroll listener: pauses Universal Image Loader while a
// RecyclerView scrolls or flings, as asked, and resumes it when the list rests.
package com.fans.loader.core.listener;

import android.support.v7.widget.RecyclerView;

import com.nostra13.universalimageloader.core.ImageLoader;

public class RecyclerPauseOnScrollListener extends RecyclerView.OnScrollListener {

	private final boolean mPauseOnScroll;
	private final boolean mPauseOnFling;

	public RecyclerPauseOnScrollListener(boolean pauseOnScroll, boolean pauseOnFling) {
		mPauseOnScroll = pauseOnScroll;
		mPauseOnFling = pauseOnFling;
	}

	@Override
	public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
		if (newState == RecyclerView.SCROLL_STATE_IDLE
				|| (newState == RecyclerView.SCROLL_STATE_DRAGGING && !mPauseOnScroll)
				|| (newState == RecyclerView.SCROLL_STATE_SETTLING && !mPauseOnFling)) {
			ImageLoader.getInstance().resume();
		} else {
			ImageLoader.getInstance().pause();
		}
	}
}
