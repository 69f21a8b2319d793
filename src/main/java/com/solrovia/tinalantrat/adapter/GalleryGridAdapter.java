/*
 * Fills a grid with thumbnails of the images in an FBImageInfo, loading each image's url_s into an
 * AspectImageButton through PicassoLoader with a transparent placeholder. Each cell is tagged with
 * its ImageInfo, so the click listener given to setOnItemClick can tell which image was tapped.
 */
package com.solrovia.tinalantrat.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.solrovia.tinalantrat.R;
import com.solrovia.tinalantrat.activity.BaseActivity;
import com.solrovia.tinalantrat.entity.FBImageInfo;
import com.solrovia.tinalantrat.entity.ImageInfo;
import com.solrovia.tinalantrat.utils.PicassoLoader;
import com.solrovia.tinalantrat.utils.ResolutionSet;
import com.solrovia.tinalantrat.view.AspectImageButton;

public class GalleryGridAdapter extends BaseAdapter {

	BaseActivity mActivity;
	FBImageInfo imageInfo;
	public boolean isPhotoGrapher = false;
	public GalleryGridAdapter(BaseActivity activity, FBImageInfo imageInfo, boolean isPhotoGrapher) {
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
		// Returns the position, not the image; the ImageInfo is on the cell's tag.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
    @SuppressLint("NewApi")
	public View getView(int position, View convertView, ViewGroup parent) {
		AspectImageButton itemView = (AspectImageButton)convertView;
		if (itemView == null) {
			itemView = (AspectImageButton)LayoutInflater.from(mActivity).inflate(R.layout.item_thumbnail, null);
            // One unit scaled by ResolutionSet.scaleFactor and rounded. For example, scaleFactor 2.0 gives 1 *
            // 2.0 + 0.5 = 2.5, so 2.
            int padding = (int)(1 * ResolutionSet.scaleFactor + 0.5);
            itemView.setPadding(padding, padding, padding, padding);
            // Attached only to newly inflated cells, so setOnItemClick has to come before the grid
            // builds them. Recycled cells keep the listener they were given.
            itemView.setOnClickListener(onItemClick);
		}
		ImageInfo photoItem = this.imageInfo.images.get(position);
        String url = photoItem.url_s;
        // Set on every bind, so a recycled cell's tag follows its current position.
        itemView.setTag(photoItem);
        PicassoLoader.loadImage(mActivity, itemView, url, android.R.color.transparent);
		return itemView;
	}

    public void setOnItemClick(View.OnClickListener onItemClick) {
        this.onItemClick = onItemClick;
    }

    View.OnClickListener onItemClick;
}
