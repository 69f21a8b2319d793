/*
 * Backs a RecyclerView of category buttons for UserShopPrintActivity. The row at the selected
 * index is drawn white on pink and the others black on a black outline. Each button's tag is its
 * position as a string, and its clicks go to the activity, which must therefore be the Context
 * passed in.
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
import com.solrovia.tinalantrat.activity.UserShopPrintActivity;
import com.solrovia.tinalantrat.entity.CategoryInfo;
import com.solrovia.tinalantrat.utils.ResolutionSet;

import java.util.ArrayList;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {

    Context mContext;
    ArrayList<CategoryInfo> mCategories;
    /**
     * Starts at 0, so the first category is highlighted before any selection is made.
     */
    int mSelectedIndex;
    public CategoryAdapter(Context context, ArrayList<CategoryInfo> categories) {
        mContext = context;
        mCategories = categories;
        mSelectedIndex = 0;
    }

    @Override
    public int getItemCount() {
        return mCategories.size();
    }

    public void setSelectIndex(int position) {

        // Only stores the index; rows already on screen keep their look until they are bound
        // again.
        mSelectedIndex = position;
    }

    @Override
    public void onBindViewHolder(CategoryAdapter.CategoryViewHolder viewholder, int position) {

        String title = "";
        // Guards the lookup: a position past the list leaves an empty title and gets the tag "-1".
        if(position < mCategories.size()) {
            title = mCategories.get(position).name;
        }
        if(position != mSelectedIndex)
        {

            viewholder.tvCategoryButton.setText(title);
            viewholder.tvCategoryButton.setTextColor(Color.BLACK);
            viewholder.tvCategoryButton.setBackgroundResource(R.drawable.round_rectangle_black_stroke);

            String strPos = String.format("%d", position);
            viewholder.tvCategoryButton.setTag(position < mCategories.size() ? strPos : "-1");
            // The cast throws a ClassCastException if the adapter was built with any other
            // Context.
            viewholder.tvCategoryButton.setOnClickListener((UserShopPrintActivity)mContext);

        }
        else
        {
            viewholder.tvCategoryButton.setText(title);
            viewholder.tvCategoryButton.setTextColor(Color.WHITE);
            viewholder.tvCategoryButton.setBackgroundResource(R.drawable.round_rectangle_pink_color);
            String strPos = String.format("%d", position);
            viewholder.tvCategoryButton.setTag(position < mCategories.size() ? strPos : "-1");
            viewholder.tvCategoryButton.setOnClickListener((UserShopPrintActivity)mContext);


        }

    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v =
                LayoutInflater.from(mContext).inflate(R.layout.item_shop_category, viewGroup, false);
        // Passes each newly inflated row through ResolutionSet before the holder caches its
        // button.
        ResolutionSet._instance.iterateChild(v);
        return new CategoryViewHolder(v);
    }

    public static class CategoryViewHolder extends RecyclerView.ViewHolder {

        TextView tvCategoryButton;

        CategoryViewHolder(View itemView) {
            super(itemView);
            tvCategoryButton = (TextView)itemView.findViewById(R.id.tv_folder_button);
            // Every holder starts with the unselected outline; onBindViewHolder then sets the real
            // style for its position.
            tvCategoryButton.setBackgroundResource(R.drawable.round_rectangle_black_stroke);

        }
    }
}
