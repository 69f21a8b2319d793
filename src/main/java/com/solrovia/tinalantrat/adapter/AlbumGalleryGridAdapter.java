/*
 * Fills a grid with thumbnails of the images in an AlbumStyleInfo. Each cell is an
 * AspectImageButton loaded from the image's url_s through PicassoLoader, with a transparent
 * placeholder. It is tagged with its ImageInfo, so the single click listener given to
 * setOnItemClick can tell which image was tapped.
 */
package com.solrovia.tinalantrat.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.solrovia.tinalantrat.R;
import com.solrovia.tinalantrat.activity.BaseActivity;
import com.solrovia.tinalantrat.entity.AlbumStyleInfo;
import com.solrovia.tinalantrat.entity.ImageInfo;
import com.solrovia.tinalantrat.utils.PicassoLoader;
import com.solrovia.tinalantrat.utils.ResolutionSet;
import com.solrovia.tinalantrat.view.AspectImageButton;

public class AlbumGalleryGridAdapter extends BaseAdapter {

    BaseActivity mActivity;
    AlbumStyleInfo imageInfo;
    public boolean isPhotoGrapher = false;
    public AlbumGalleryGridAdapter(BaseActivity activity, AlbumStyleInfo imageInfo, boolean isPhotoGrapher) {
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
        // Returns the position itself, not the ImageInfo; the image is reachable through the
        // cell's tag instead.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    @SuppressLint("NewApi")
    public View getView(int position, View convertView, ViewGroup parent) {
        AspectImageButton itemView = (AspectImageButton) convertView;
        if (itemView == null) {
            itemView = (AspectImageButton)LayoutInflater.from(mActivity).inflate(R.layout.item_thumbnail, null);
            // Three units scaled by ResolutionSet.scaleFactor and rounded to the nearest integer. For
            // example, scaleFactor 1.5 gives 3 * 1.5 + 0.5 = 5.0, so 5.
            int padding = (int)(3 * ResolutionSet.scaleFactor + 0.5);
            itemView.setPadding(padding, padding, padding, padding);
            // The listener is attached only when a cell is first inflated, so setOnItemClick must
            // be called before the grid creates its cells. Recycled cells keep the listener they
            // got then.
            itemView.setOnClickListener(onItemClick);
        }
        ImageInfo photoItem = this.imageInfo.images.get(position);
        String url = photoItem.url_s;
        // Tagging happens on every bind, so a recycled cell always carries the image at its
        // current position.
        itemView.setTag(photoItem);
        PicassoLoader.loadImage(mActivity, itemView, url, android.R.color.transparent);
        return itemView;
    }

    public void setOnItemClick(View.OnClickListener onItemClick) {
        this.onItemClick = onItemClick;
    }

    View.OnClickListener onItemClick;
}
