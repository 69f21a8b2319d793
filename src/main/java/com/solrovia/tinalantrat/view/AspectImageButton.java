/*
 * An ImageButton measured square by passing its width spec as both the width and height specs.
 */
package com.solrovia.tinalantrat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

/** A thumbnail button as high as it is wide. */
public class AspectImageButton extends ImageButton {
    public AspectImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height follows width, so a 120px-wide cell gives a 120x120 button.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
