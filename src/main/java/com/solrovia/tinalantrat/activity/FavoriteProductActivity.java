/*
 * Shows the client's favourite photos as a grid of small images and opens the full-screen slide
 * show at a tapped photo. Each favourite is a pair of indexes into WZApplication.userInfo.images.
 * The list is copied once, when the screen is created. The slide show receives the list through
 * static fields that are set just before it starts.
 */
package com.solrovia.tinalantrat.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrovia.tinalantrat.R;
import com.solrovia.tinalantrat.WZApplication;
import com.solrovia.tinalantrat.utils.Utils;
import com.solrovia.tinalantrat.view.AspectImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/** The client's favourite photos in a grid; a tap opens them full screen at that photo. */
public class FavoriteProductActivity extends BaseActivity {
    /**
     * The first value indexes userInfo.images and the second indexes that entry's files. For
     * example, (2, 5) means images.get(2).files.get(5).
     */
    private final ArrayList<Pair<Integer, Integer>> favourites = new ArrayList<>();

    public static Intent newIntent(Context context) {
        return new Intent(context, FavoriteProductActivity.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorite_product, false);
        ((TextView) findViewById(R.id.tv_favorites_title)).setText(WZApplication.photographerInfo.txtFavorites);
        // The pairs are copied into this screen's own list, so entries added to
        // userInfo.favouriteImages later do not show until the screen is created again.
        favourites.addAll(WZApplication.userInfo.favouriteImages);
        GridView grid = (GridView) findViewById(R.id.grid_favorites);
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return favourites.size();
            }

            @Override
            public Object getItem(int position) {
                return favourites.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled cell is reused as it is; a new cell is an AspectImageView.
                ImageView image = convertView == null ? new AspectImageView(FavoriteProductActivity.this) : (ImageView) convertView;
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                Pair<Integer, Integer> info = favourites.get(position);
                String url = WZApplication.userInfo.images.get(info.first).files.get(info.second);
                // Loads the small version of the photo's URL, with a dark grey placeholder until
                // it arrives.
                Picasso.with(FavoriteProductActivity.this).load(Utils.getSmallImageUrl(url))
                        .placeholder(android.R.color.darker_gray).into(image);
                return image;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Pair<Integer, Integer> info = favourites.get(position);
                // The whole favourites list and the tapped pair go to the slide show through
                // static fields. They are set before startActivity so they are in place when it
                // starts.
                UserSlideShowActivity.listImages = favourites;
                UserSlideShowActivity.selectedPhoto = info;
                // Sharing is hidden when the client may not share the folder named by the photo
                // entry's title.
                boolean isHideShare = !WZApplication.userInfo.isFolderShareAllowed(WZApplication.userInfo.images.get(info.first).title);
                startActivity(new Intent(FavoriteProductActivity.this, UserSlideShowActivity.class)
                        .putExtra("IsPhotographer", false).putExtra("isHideShare", isHideShare));
            }
        });
    }
}
