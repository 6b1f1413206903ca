/*
 * Stand-in for the LoopingViewPager library's pager, which no registry serves. An infinite adapter starts
 * halfway through its pages, so that the last item comes before the first.
 */
package com.asksira.loopingviewpager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class LoopingViewPager extends ViewPager {

    public LoopingViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter);
        if (adapter instanceof LoopingPagerAdapter && ((LoopingPagerAdapter<?>) adapter).isInfinite) {
            setCurrentItem(adapter.getCount() / 2, false);
        }
    }
}
