/*
 * A RecyclerView with no behaviour of its own; both constructors pass straight through to
 * RecyclerView.
 */
package cn.talnovex.ui.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * The gallery page's scrolling grid.
 */
public class ScrollRecyclerView extends RecyclerView {

	public ScrollRecyclerView(Context context) {
		super(context);
	}

	public ScrollRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
