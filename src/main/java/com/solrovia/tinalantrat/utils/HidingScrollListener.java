package com.solrovia.tinalantrat.utils;

import android.support.v7.widget.RecyclerView;

/** Calls onHide once the list has been scrolled down past a few pixels, and onShow when it is scrolled back up. */
public abstract class HidingScrollListener extends RecyclerView.OnScrollListener {
    private static final int THRESHOLD = 20;
    private int scrolled = 0;
    private boolean visible = true;

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if ((visible && dy > 0) || (!visible && dy < 0)) scrolled += dy;
        if (visible && scrolled > THRESHOLD) {
            visible = false;
            scrolled = 0;
            onHide();
        } else if (!visible && scrolled < -THRESHOLD) {
            visible = true;
            scrolled = 0;
            onShow();
        }
    }

    public abstract void onHide();

    public abstract void onShow();
}
