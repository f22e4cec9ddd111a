/*
 * Builds its whole content in code with no layout resource: one ImageView that is both the picture
 * and the close target, so a tap anywhere on it ends the activity.
 */
package com.elbelix.heavymetal.forsolo;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

/**
 * Full-screen view of one theme preview, chosen by the "index" extra (0 or 1); a tap closes it.
 */
public class ThemePreviewActivity extends Activity implements View.OnClickListener {
    private static final int[] PREVIEWS = { R.drawable.theme_preview1, R.drawable.theme_preview2, };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView image = new ImageView(this);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // A missing extra gives 0, the first preview; any value outside 0..1 throws
        // ArrayIndexOutOfBoundsException here.
        image.setImageResource(PREVIEWS[getIntent().getIntExtra("index", 0)]);
        image.setOnClickListener(this);
        setContentView(image);
    }

    @Override
    public void onClick(View v) {
        finish();
    }
}
