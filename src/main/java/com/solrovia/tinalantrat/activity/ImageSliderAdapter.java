/*
 * Feeds a ViewPager with pages that each show one drawable resource, cropped to fill. Each page's
 * view is itself the page key, so isViewFromObject compares identities and destroyItem removes
 * that same view.
 */
package com.solrovia.tinalantrat.activity;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

/** Pages of full-size drawables, one image each. */
public class ImageSliderAdapter extends PagerAdapter {
    private final Context context;
    /**
     * Holds drawable resource ids by reference rather than copying them. After the list changes,
     * notifyDataSetChanged must be called, as PagerAdapter requires.
     */
    private final ArrayList<Integer> images;

    public ImageSliderAdapter(Context context, ArrayList<Integer> images) {
        this.context = context;
        this.images = images;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image.setImageResource(images.get(position));
        container.addView(image);
        return image;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
