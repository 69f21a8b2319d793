package com.solrovia.tinalantrat.utils;

import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Scales layouts drawn for a screen DESIGN_WIDTH_DP wide to the real screen width: scaleFactor is the
 * factor, iterateChild applies it to a freshly inflated view tree.
 */
public class ResolutionSet {
    private static final float DESIGN_WIDTH_DP = 360f;

    public static float scaleFactor = screenFactor();
    public static ResolutionSet _instance = new ResolutionSet();

    private static float screenFactor() {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        return metrics.widthPixels / metrics.density / DESIGN_WIDTH_DP;
    }

    /** Scales the sizes, margins, paddings and text sizes of view and all its children; call it once per inflated tree. */
    public void iterateChild(View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params != null) {
            if (params.width > 0)
                params.width = scale(params.width);
            if (params.height > 0)
                params.height = scale(params.height);
            if (params instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) params;
                margins.setMargins(scale(margins.leftMargin), scale(margins.topMargin), scale(margins.rightMargin), scale(margins.bottomMargin));
            }
        }
        view.setPadding(scale(view.getPaddingLeft()), scale(view.getPaddingTop()), scale(view.getPaddingRight()), scale(view.getPaddingBottom()));
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            text.setTextSize(TypedValue.COMPLEX_UNIT_PX, text.getTextSize() * scaleFactor);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++)
                iterateChild(group.getChildAt(i));
        }
    }

    private static int scale(int px) {
        return (int) (px * scaleFactor + 0.5f);
    }
}
