/*
 * Backs the RecyclerView of folder buttons in UserGalleryActivity. Each row shows a folder title
 * with a check icon, on for the selected index and off otherwise. The icon sits at the left for
 * the English version and at the right otherwise. Clicks go to the activity, with the row position
 * as a string in the button's tag.
 */
package com.solrovia.tinalantrat.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solrovia.tinalantrat.R;
import com.solrovia.tinalantrat.WZApplication;
import com.solrovia.tinalantrat.activity.UserGalleryActivity;
import com.solrovia.tinalantrat.entity.FolderInfo;
import com.solrovia.tinalantrat.utils.ResolutionSet;

import java.util.ArrayList;

public class FoldersAdapter extends RecyclerView.Adapter<FoldersAdapter.FolderViewHolder> {

    Context mContext;
    ArrayList<FolderInfo> mFolders;
    /**
     * -1 means no folder is selected, so every row starts unchecked.
     */
    int mSelectedIndex = -1;
    /**
     * When true, binding shows every row unchecked whatever mSelectedIndex holds.
     */
    private boolean setUpWhenProductClicked;

    public FoldersAdapter(Context context, ArrayList<FolderInfo> folders) {
        mContext = context;
        mFolders = folders;
    }

    @Override
    public int getItemCount() {
        return mFolders.size();
    }

    public void setSelectIndex(int position) {

        // Only stores the index; rows on screen change after they are bound again.
        mSelectedIndex = position;
    }

    public void setOnSetupWhenClickingOnProduct(boolean value){
        setUpWhenProductClicked = value;
    }

    @Override
    public void onBindViewHolder(FolderViewHolder viewholder, int position) {

        String title = "";
        if(position < mFolders.size()) {
            title = mFolders.get(position).title;
        }
        // Only the first letter is upper-cased, so "wedding" becomes "Wedding". A one-character
        // title is left as it is.
        if(title.length() > 1)
        {
            title = title.substring(0,1).toUpperCase() + title.substring(1);
        }
        viewholder.tvFolderButton.setText(title);
        if(!setUpWhenProductClicked) {
            if (mSelectedIndex == position) {
                viewholder.tvFolderButton.setTextColor(Color.BLACK);
                setCheckIcon(viewholder.tvFolderButton, R.drawable.ic_folder_check_on);
            } else {
                // Light grey, used for rows that are not selected.
                viewholder.tvFolderButton.setTextColor(Color.LTGRAY);
                setCheckIcon(viewholder.tvFolderButton, R.drawable.ic_folder_check_off);
            }
        }else{
            viewholder.tvFolderButton.setTextColor(Color.LTGRAY);
            setCheckIcon(viewholder.tvFolderButton, R.drawable.ic_folder_check_off);

        }
        String strPos = String.format("%d", position);
        viewholder.tvFolderButton.setTag(position < mFolders.size() ? strPos : "-1");
        // The Context must be a UserGalleryActivity, or this cast throws a ClassCastException.
        viewholder.tvFolderButton.setOnClickListener((UserGalleryActivity)mContext);

    }

    /**
     * Passing 0 for the other three positions clears any icon left there by an earlier bind.
     */
    private static void setCheckIcon(TextView tv, int icon) {
        if (WZApplication.photographerInfo.isEnglishVersion())
            tv.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
        else
            tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, icon, 0);
    }

    @Override
    public FolderViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v =
                LayoutInflater.from(mContext).inflate(R.layout.item_folder, viewGroup, false);
        ResolutionSet._instance.iterateChild(v);
        return new FolderViewHolder(v);
    }

    public static class FolderViewHolder extends RecyclerView.ViewHolder {

        TextView tvFolderButton;

        FolderViewHolder(View itemView) {
            super(itemView);
            tvFolderButton = (TextView)itemView.findViewById(R.id.tv_folder_button);
            // New holders start with the off icon on the side that matches the language;
            // onBindViewHolder then sets the real state.
            if (WZApplication.photographerInfo.isEnglishVersion())
            {
                tvFolderButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_folder_check_off, 0, 0, 0);

            }

            else
            {
                tvFolderButton.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.ic_folder_check_off, 0);

            }


        }
    }
}
