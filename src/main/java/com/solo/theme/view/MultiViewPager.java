package com.solo.theme.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The pager of the theme's preview pages, inflated from the main layout.
 */
public class MultiViewPager extends ViewPager {

    /**
     * Only the inflation constructor exists, so it is built from layouts only.
     */
    public MultiViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
