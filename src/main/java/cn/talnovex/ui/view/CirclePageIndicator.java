/*
 * Draws one dot per adapter page of an attached ViewPager and listens to it for page changes,
 * forwarding each callback to an optional outer listener. setViewPager must come before
 * setCurrentItem, which calls the pager directly. The page count is read from the pager's adapter
 * at measure and draw time, so notifyDataSetChanged only needs to re-layout and redraw.
 */
package cn.talnovex.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * 页面指示器：每页一个圆点，当前页的圆点实心高亮
 */
public class CirclePageIndicator extends View implements PageIndicator {

    private final Paint mPaintPage = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPaintCurrent = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mRadius;
    private ViewPager mViewPager;
    /**
     * Outer listener that receives every pager callback after this view has handled it.
     */
    private ViewPager.OnPageChangeListener mListener;
    private int mCurrentPage;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Radius of 4 dp in pixels; for example, density 2 gives 8 px.
        mRadius = 4 * context.getResources().getDisplayMetrics().density;
        // Semi-transparent white for every page but the current one.
        mPaintPage.setColor(0x88FFFFFF);
        mPaintCurrent.setColor(Color.WHITE);
    }

    @Override
    public void setViewPager(ViewPager view) {
        // Attaching the same pager again does nothing, which avoids registering this listener
        // twice.
        if (mViewPager == view) {
            return;
        }
        if (mViewPager != null) {
            // Detaches from the previous pager so it no longer moves these dots.
            mViewPager.removeOnPageChangeListener(this);
        }
        mViewPager = view;
        mViewPager.addOnPageChangeListener(this);
        invalidate();
    }

    @Override
    public void setViewPager(ViewPager view, int initialPosition) {
        setViewPager(view);
        setCurrentItem(initialPosition);
    }

    @Override
    public void setCurrentItem(int item) {
        mViewPager.setCurrentItem(item);
        // Also set here, because ViewPager does not call onPageSelected when the item is already
        // current.
        mCurrentPage = item;
        invalidate();
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }

    @Override
    public void notifyDataSetChanged() {
        requestLayout();
        invalidate();
    }

    private int getPageCount() {
        // No pager or no adapter counts as zero pages, which draws nothing.
        return mViewPager == null || mViewPager.getAdapter() == null ? 0 : mViewPager.getAdapter().getCount();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mListener != null) {
            mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // The highlight moves before the outer listener hears of the change.
        mCurrentPage = position;
        invalidate();
        if (mListener != null) {
            mListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mListener != null) {
            mListener.onPageScrollStateChanged(state);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 圆点之间留一个半径的间距
        int width = (int) (getPaddingLeft() + getPaddingRight() + Math.max(0, getPageCount() * 3 - 1) * mRadius + 1);
        int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * mRadius + 1);
        // For example, 3 pages at radius 8 give (3*3-1)*8+1 = 65 px plus padding: three 16 px dots
        // with 8 px gaps. Zero pages clamp to 1 px, and resolveSize then applies the parent's
        // limits.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getPageCount();
        // 整排圆点居中
        float left = (getWidth() - (count * 3 - 1) * mRadius) / 2 + mRadius;
        // Dots are centred vertically within the padded height.
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        // Centres step 3r apart; for example, width 100, 3 pages and r 8 give a first centre of
        // (100-64)/2+8 = 26, then 50 and 74, leaving 18 px on each side.
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(left + i * 3 * mRadius, cy, mRadius, i == mCurrentPage ? mPaintCurrent : mPaintPage);
        }
    }
}
