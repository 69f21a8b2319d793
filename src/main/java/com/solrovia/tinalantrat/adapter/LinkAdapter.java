/*
 * Shows a row of images, one per LinkInfo, in a RecyclerView hosted by MainActivity. Each image is
 * loaded from the entry's link field and tagged with the LinkInfo itself, so the activity's click
 * handler can read the tapped entry.
 */
package com.solrovia.tinalantrat.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.solrovia.tinalantrat.R;
import com.solrovia.tinalantrat.activity.MainActivity;
import com.solrovia.tinalantrat.entity.LinkInfo;
import com.solrovia.tinalantrat.utils.PicassoLoader;
import com.solrovia.tinalantrat.utils.ResolutionSet;

import java.util.ArrayList;

public class LinkAdapter extends RecyclerView.Adapter<LinkAdapter.LinkViewHolder> {

    Context mContext;
    ArrayList<LinkInfo> mLinks;

    public LinkAdapter(Context context, ArrayList<LinkInfo> links) {
        mContext = context;
        mLinks = links;
    }

    @Override
    public int getItemCount() {
        return mLinks.size();
    }

    @Override
    public void onBindViewHolder(LinkViewHolder viewholder, int position) {

        String url = "";
        if(position < mLinks.size()) {
            url = mLinks.get(position).link;
        }
        // A position past the list gets an empty URL and a null tag.
        viewholder.ivLinkButton.setTag(position < mLinks.size() ? mLinks.get(position) : null);
        
        PicassoLoader.loadImage(mContext, viewholder.ivLinkButton, url);
        // The Context must be a MainActivity, or this cast throws a ClassCastException.
        viewholder.ivLinkButton.setOnClickListener((MainActivity)mContext);
    }

    @Override
    public LinkViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v =
                LayoutInflater.from(mContext).inflate(R.layout.item_link, viewGroup, false);
        // Each newly inflated row passes through ResolutionSet once, before its holder looks up
        // the image.
        ResolutionSet._instance.iterateChild(v);
        return new LinkViewHolder(v);
    }

    public static class LinkViewHolder extends RecyclerView.ViewHolder {

        ImageView ivLinkButton;

        LinkViewHolder(View itemView) {
            super(itemView);
            ivLinkButton = (ImageView)itemView.findViewById(R.id.iv_link_button);
        }
    }
}
