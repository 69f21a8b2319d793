package com.solrovia.tinalantrat.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

/** Loads a photo address into an image view through Picasso; an empty address shows the placeholder. */
public class PicassoLoader {
    public static void loadImage(Context context, ImageView imageView, String url) {
        Picasso.with(context).load(TextUtils.isEmpty(url) ? null : url).into(imageView);
    }

    public static void loadImage(Context context, ImageView imageView, String url, int placeholderResId) {
        Picasso.with(context).load(TextUtils.isEmpty(url) ? null : url).placeholder(placeholderResId).into(imageView);
    }
}
