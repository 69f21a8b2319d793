package com.solrovia.tinalantrat.utils;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Grows or shrinks a bar to a height, and moves the content under it to a top margin (a negative
 * margin lets the content overlap the bar); the bar's background follows the bar's height.
 */
public class ResizeAnimation extends Animation {
    private final View target;
    private final View content;
    private final View background;
    private final int startHeight;
    private final int endHeight;
    private final int startOffset;
    private final int endOffset;

    public ResizeAnimation(View target, int targetHeight, View content, int contentOffset, View background) {
        this.target = target;
        this.content = content;
        this.background = background;
        startHeight = target.getLayoutParams().height > 0 ? target.getLayoutParams().height : target.getHeight();
        endHeight = targetHeight;
        startOffset = ((ViewGroup.MarginLayoutParams) content.getLayoutParams()).topMargin;
        endOffset = contentOffset;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        int height = (int) (startHeight + (endHeight - startHeight) * interpolatedTime);
        target.getLayoutParams().height = height;
        background.getLayoutParams().height = height;
        ((ViewGroup.MarginLayoutParams) content.getLayoutParams()).topMargin =
                (int) (startOffset + (endOffset - startOffset) * interpolatedTime);
        target.requestLayout();
        content.requestLayout();
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }
}
