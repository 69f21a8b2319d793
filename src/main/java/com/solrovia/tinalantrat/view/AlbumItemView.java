/*
 * A portfolio album tile. setInfo looks up the album at a position in the shared photographer
 * info, shows its title and first file as the cover, and remembers the position. A tap then opens
 * the gallery screen with that position as "FolderIndex". Until setInfo runs, position is 0.
 */
package com.solrovia.tinalantrat.view;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrovia.tinalantrat.R;
import com.solrovia.tinalantrat.WZApplication;
import com.solrovia.tinalantrat.activity.PhotographerGalleryActivity;
import com.solrovia.tinalantrat.entity.FolderInfo;
import com.solrovia.tinalantrat.utils.PicassoLoader;

/** One album of the photographer's portfolio: its cover and title; a tap opens the album. */
public class AlbumItemView extends FrameLayout implements View.OnClickListener {
    /**
     * Index into WZApplication.photographerInfo.images, set by setInfo.
     */
    private int position;

    public AlbumItemView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.view_album_item, this);
        setOnClickListener(this);
    }

    public void setInfo(int position) {
        this.position = position;
        FolderInfo album = WZApplication.photographerInfo.images.get(position);
        ((TextView) findViewById(R.id.tv_album_title)).setText(album.title);
        // An album with no files leaves the cover image as it was.
        if (!album.files.isEmpty())
            PicassoLoader.loadImage(getContext(), (ImageView) findViewById(R.id.iv_album_cover), album.files.get(0));
    }

    @Override
    public void onClick(View v) {
        getContext().startActivity(new Intent(getContext(), PhotographerGalleryActivity.class).putExtra("FolderIndex", position));
    }
}
