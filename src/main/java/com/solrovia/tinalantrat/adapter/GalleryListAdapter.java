/*
 * Backs a list with one ImageView row per photo of a single FBImageInfo and reuses the rows the
 * list hands back. The row count and each row's photo are read from that object's images list on
 * every call, so the list view must be told when that list changes.
 */
package com.solrovia.tinalantrat.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.solrovia.tinalantrat.R;
import com.solrovia.tinalantrat.activity.BaseActivity;
import com.solrovia.tinalantrat.entity.FBImageInfo;
import com.solrovia.tinalantrat.entity.ImageInfo;
import com.solrovia.tinalantrat.utils.PicassoLoader;

/**
 * Full-width photos of one FBImageInfo. A row's tap calls the activity's onImageSelected(View)
 * (android:onClick in item_gallery_list) with the ImageInfo as the tag.
 */
public class GalleryListAdapter extends BaseAdapter {

    BaseActivity mActivity;
    FBImageInfo imageInfo;
    public boolean isPhotoGrapher = false;

    public GalleryListAdapter(BaseActivity activity, FBImageInfo imageInfo, boolean isPhotoGrapher) {
        super();
        this.mActivity = activity;
        this.imageInfo = imageInfo;
        this.isPhotoGrapher = isPhotoGrapher;
    }

    @Override
    public int getCount() {
        return this.imageInfo.images.size();
    }

    @Override
    public Object getItem(int position) {
        return this.imageInfo.images.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids do not stay with a photo when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Both recycled and freshly inflated rows are cast to ImageView, so the root of
        // item_gallery_list must be one.
        ImageView itemView = (ImageView) convertView;
        if (itemView == null)
            itemView = (ImageView) LayoutInflater.from(mActivity).inflate(R.layout.item_gallery_list, parent, false);
        ImageInfo photoItem = this.imageInfo.images.get(position);
        // The tag is set on every bind, so a reused row never reports the photo it showed before.
        itemView.setTag(photoItem);
        // Loaded on every bind, including for reused rows, so the new photo replaces the old one.
        PicassoLoader.loadImage(mActivity, itemView, photoItem.url);
        return itemView;
    }
}
