package com.solo.theme.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.elbelix.heavymetal.forsolo.R;

/**
 * The success screen's header; it scales its text as the page scrolls.
 */
public class AnimatedTopLayout extends LinearLayout {

    public AnimatedTopLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Scales the header text by the given horizontal and vertical ratios (1 is full size).
     */
    public void setAnimationParams(float xRatio, float yRatio) {
        // The lookup runs on every call. The layout must hold a child with id animated_text.
        View text = findViewById(R.id.animated_text);
        text.setScaleX(xRatio);
        text.setScaleY(yRatio);
    }
}
