/*
 * Makes grid lines: getItemOffsets widens each cell's right and bottom edge by the gap, and onDraw
 * paints those gaps before the children draw over them.
 */
package cn.talnovex.ui.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Leaves a gap of space pixels right of and below each grid cell and paints it in color.
 */
public class GridRecyclerDecoration extends RecyclerView.ItemDecoration {

	private int mSpace;
	private Paint mPaint = new Paint();

	public GridRecyclerDecoration(int space, int color) {
		mSpace = space;
		mPaint.setColor(color);
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		outRect.set(0, 0, mSpace, mSpace);
	}

	@Override
	public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
		for (int i = 0; i < parent.getChildCount(); i++) {
			View child = parent.getChildAt(i);
			// This strip runs down to bottom plus the gap, so it fills the corner too: with right
			// 100, bottom 200 and gap 4 it covers x 100 to 104 and y top to 204.
			canvas.drawRect(child.getRight(), child.getTop(), child.getRight() + mSpace, child.getBottom() + mSpace, mPaint);
			canvas.drawRect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + mSpace, mPaint);
		}
	}
}
