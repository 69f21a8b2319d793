/*
 * Binds a list of integer pairs, each passed unchanged to a cell's setInfo, together with a
 * parallel list of strings that marks which positions are added. setCurrentViewType switches
 * between the list and grid types, and setImagetList swaps the data; both rebind every cell. Every
 * tap is forwarded to the owning UserGalleryActivity, so the context given to the constructor must
 * be that activity.
 */
package com.solrovia.tinalantrat.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import com.solrovia.tinalantrat.R;
import com.solrovia.tinalantrat.activity.UserGalleryActivity;
import com.solrovia.tinalantrat.entity.ProductInfo;
import com.solrovia.tinalantrat.view.UserImageItemView;

import java.util.ArrayList;

/**
 * The gallery's photos as UserImageItemView cells: view type 1 is the list (a cell with its
 * buttons), 2 the grid (the photo alone). A tap on a cell opens the photo full screen.
 */
public class UserGalleryRvAdapter extends RecyclerView.Adapter<UserGalleryRvAdapter.CellHolder> {
    public ArrayList<Pair<Integer, Integer>> listImageInfo;
    /**
     * Matched to listImageInfo by position. It may be shorter; positions past its end count as not
     * added.
     */
    private ArrayList<String> addedList;
    private final Context context;
    private final boolean isPhotographer;
    /**
     * Starts as 1, the list type. getItemViewType returns it for every position, so all cells
     * share one type at a time.
     */
    private int currentViewType = 1;

    public UserGalleryRvAdapter(Context context, ArrayList<Pair<Integer, Integer>> list, ArrayList<String> added,
                                ArrayList<ProductInfo> products, boolean isPhotographer) {
        this.context = context;
        this.listImageInfo = list;
        this.addedList = added;
        this.isPhotographer = isPhotographer;
    }

    public int getCurrentViewType() {
        return currentViewType;
    }

    public void setCurrentViewType(int viewType) {
        currentViewType = viewType;
        // A type change rebinds every cell, so headers are hidden or kept to match the new type.
        notifyDataSetChanged();
    }

    public void setImagetList(ArrayList<Pair<Integer, Integer>> list, ArrayList<String> added) {
        listImageInfo = list;
        addedList = added;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return listImageInfo.size();
    }

    @Override
    public int getItemViewType(int position) {
        return currentViewType;
    }

    @Override
    public CellHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Both types use the same cell class built in code; the view type only changes what
        // onBindViewHolder hides.
        UserImageItemView cell = new UserImageItemView(context);
        cell.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new CellHolder(cell);
    }

    @Override
    public void onBindViewHolder(CellHolder holder, int position) {
        final Pair<Integer, Integer> info = listImageInfo.get(position);
        UserImageItemView cell = (UserImageItemView) holder.itemView;
        cell.setInfo(info, isPhotographer);
        // A position counts as added only when addedList has that index and its string is exactly
        // "true". For example, ["true", "false"] with three photos marks only the first.
        cell.setAddedInfo(position < addedList.size() && "true".equals(addedList.get(position)), position);
        // Holders are pooled by view type, so a cell whose header is hidden here is reused only
        // for other grid positions.
        if (currentViewType == 2) cell.findViewById(R.id.tv_head).setVisibility(View.GONE);
        // The listener captures this position's pair, so the activity receives the photo's pair
        // rather than an index.
        cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((UserGalleryActivity) context).onItemSelected(info);
            }
        });
    }

    static class CellHolder extends RecyclerView.ViewHolder {
        CellHolder(View itemView) {
            super(itemView);
        }
    }
}
