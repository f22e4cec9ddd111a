/*
 * Forwards three kinds of callback to one optional listener: each scroll position change, each
 * touch seen while deciding whether to intercept, and each touch handled by the view itself.
 * Forwarding never changes what ScrollView returns, so the listener can observe events but not
 * consume them.
 */
package com.solo.theme.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * A ScrollView that reports its scroll position and touch events to a listener.
 */
public class MyScrollView extends ScrollView {

    public interface ScrollViewListener {
        void onScrollChanged(MyScrollView scrollView, int x, int y, int oldx, int oldy);

        void onInterceptTouchEvent(MotionEvent ev);

        void onScrollTouchEvent(MotionEvent event);
    }

    private ScrollViewListener mScrollViewListener;

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        mScrollViewListener = scrollViewListener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        // super runs first, so getScrollY() already holds y when the listener is called.
        super.onScrollChanged(x, y, oldx, oldy);
        if (mScrollViewListener != null) {
            mScrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mScrollViewListener != null) {
            mScrollViewListener.onInterceptTouchEvent(ev);
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mScrollViewListener != null) {
            // Called before super, so on ACTION_UP the listener sees the scroll still where the
            // finger left it.
            mScrollViewListener.onScrollTouchEvent(ev);
        }
        return super.onTouchEvent(ev);
    }
}
