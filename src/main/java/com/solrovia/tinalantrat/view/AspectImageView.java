package com.solrovia.tinalantrat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** A photo that takes the full width and two thirds of it as height (a 3:2 frame). */
public class AspectImageView extends ImageView {
    public AspectImageView(Context context) {
        super(context);
    }

    public AspectImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, width * 2 / 3);
    }
}
