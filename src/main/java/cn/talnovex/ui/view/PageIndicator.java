/*
 * Declares a page indicator that listens for ViewPager page changes, binds to a pager, selects
 * pages and refreshes itself when the data changes.
 */
package cn.talnovex.ui.view;

import android.support.v4.view.ViewPager;

public interface PageIndicator extends ViewPager.OnPageChangeListener {
    
    void setViewPager(ViewPager view);
    
    void setViewPager(ViewPager view, int initialPosition);
    
    void setCurrentItem(int item);
    
    void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);
    
    void notifyDataSetChanged();
    
}
