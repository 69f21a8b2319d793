/*
 * Lists the photos of one album, or of every album merged into one, and lets the user switch
 * between a list and a grid of them. onCreate resolves the album from the "FolderIndex" extra, and
 * initLayout gives both adapters that one FBImageInfo. initLayout then calls onTopRightClick,
 * which hides one view, shows the other and keeps the toggle icon in step. Tapping a grid cell
 * opens the list scrolled to that photo. onImageSelected hands the album's image list to
 * SlideShowActivity through its static fields.
 */
package com.solrovia.tinalantrat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.solrovia.tinalantrat.R;
import com.solrovia.tinalantrat.WZApplication;
import com.solrovia.tinalantrat.adapter.GalleryGridAdapter;
import com.solrovia.tinalantrat.adapter.GalleryListAdapter;
import com.solrovia.tinalantrat.entity.FBImageInfo;
import com.solrovia.tinalantrat.entity.ImageInfo;
import com.solrovia.tinalantrat.utils.ResolutionSet;
import com.solrovia.tinalantrat.view.TopNavigationBar;

public class PhotographerGalleryActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Album shown on screen; after initLayout it is never null, and it may be a merged album that
     * is not in facebookImages.
     */
    FBImageInfo fbImageInfo;
    int folderIndex;

    TopNavigationBar topNavigationBar;
    ListView lvPhotos;
    GridView gridPhotos;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photographer_gallery);

        // Defaults to folder 0. If the index is out of range, fbImageInfo stays null until
        // initLayout: the title reads "All Folders" and the adapters get every album's photos.
        folderIndex = getIntent().getIntExtra("FolderIndex", 0);
        if (folderIndex < WZApplication.photographerInfo.facebookImages.size())
            fbImageInfo = WZApplication.photographerInfo.facebookImages.get(folderIndex);

        initLayout();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public int getFolderIndex() {
        return this.folderIndex;
    }

    public void initLayout() {
        LinearLayout lvBackground = (LinearLayout) findViewById(R.id.lv_background);
        lvBackground.setBackgroundColor(WZApplication.photographerInfo.generalBackground);

        topNavigationBar = (TopNavigationBar) findViewById(R.id.top_nav_bar);

        // The view-toggle icon sits on the left in the English version and on the right otherwise;
        // onTopRightClick updates whichever side holds it here.
        if (WZApplication.photographerInfo.isEnglishVersion()) {
            topNavigationBar.setLeftImage(R.drawable.ic_grid, WZApplication.photographerInfo.titleFontColor);
            topNavigationBar.setRightImage(R.drawable.ic_button_drawer, WZApplication.photographerInfo.titleFontColor);
            topNavigationBar.swapButtonActions(this);
        } else {
            topNavigationBar.setLeftImage(R.drawable.ic_button_drawer, WZApplication.photographerInfo.titleFontColor);
            topNavigationBar.setRightImage(R.drawable.ic_grid, WZApplication.photographerInfo.titleFontColor);
        }

        if (fbImageInfo != null)
            topNavigationBar.setTitle(fbImageInfo.name);
        else
            topNavigationBar.setTitle("All Folders");

        // Builds a merged album that keeps the facebookImages order and any duplicates. This runs
        // after the title is set, so the title stays "All Folders" rather than the merged album's
        // name.
        if (fbImageInfo == null) {
            fbImageInfo = new FBImageInfo();
            for (FBImageInfo album : WZApplication.photographerInfo.facebookImages)
                fbImageInfo.images.addAll(album.images);
        }

        lvPhotos = (ListView) findViewById(R.id.lv_photos);
        gridPhotos = (GridView) findViewById(R.id.grid_photos);

        int margin = getResources().getDimensionPixelSize(R.dimen.gallery_margin);
        // Scales the dimension and rounds half up, e.g. 10 px × 1.5 = 15.0 + 0.5 gives 15, and 7
        // px × 1.5 = 10.5 + 0.5 gives 11.
        margin = (int) (margin * ResolutionSet.scaleFactor + 0.5);
        lvPhotos.setDividerHeight(margin);

        // Both adapters share the same album, so positions and indexOf lookups in onClick refer to
        // one image list.
        lvPhotos.setAdapter(new GalleryListAdapter(this, fbImageInfo, true));
        GalleryGridAdapter adapter = new GalleryGridAdapter(this, fbImageInfo, true);
        // Grid cell taps are delivered to onClick below.
        adapter.setOnItemClick(this);
        gridPhotos.setAdapter(adapter);

        // Flips whichever of the two views the layout shows first, so the icons match the visible
        // view from the start.
        onTopRightClick(null);
    }

    @Override
    public void onTopRightClick(View v) {
        // The icon always names the view a tap would switch to: while the grid shows it is
        // ic_list, and while the list shows it is ic_grid.
        if (lvPhotos.getVisibility() == View.VISIBLE) {
            lvPhotos.setVisibility(View.GONE);
            gridPhotos.setVisibility(View.VISIBLE);

            if (WZApplication.photographerInfo.isEnglishVersion()) {
                topNavigationBar.setLeftImage(R.drawable.ic_list, WZApplication.photographerInfo.titleFontColor);
            } else {
                topNavigationBar.setRightImage(R.drawable.ic_list, WZApplication.photographerInfo.titleFontColor);
            }
        } else {
            lvPhotos.setVisibility(View.VISIBLE);
            gridPhotos.setVisibility(View.GONE);

            if (WZApplication.photographerInfo.isEnglishVersion()) {
                topNavigationBar.setLeftImage(R.drawable.ic_grid, WZApplication.photographerInfo.titleFontColor);
            } else {
                topNavigationBar.setRightImage(R.drawable.ic_grid, WZApplication.photographerInfo.titleFontColor);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // From the list view, Back returns to the grid. Only from the grid does it leave the
        // screen.
        if (lvPhotos.getVisibility() == View.VISIBLE)
            onTopRightClick(null);
        else
            super.onBackPressed();
    }

    @Override
    public void onClick(final View v) {
        // The tapped cell carries its ImageInfo as its view tag.
        final ImageInfo info = (ImageInfo) v.getTag();

        onTopRightClick(v);

        // Selection is posted 300 ms later so it runs after the list has just become visible.
        // indexOf finds the first image equal to the tag.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                lvPhotos.setSelection(fbImageInfo.images.indexOf(info));
            }
        }, 300);
    }

    public void onImageSelected(View v) {
        ImageInfo info = (ImageInfo) v.getTag();

        // Assigns the album's list object itself, so the slideshow walks the same images in the
        // same order as this screen.
        SlideShowActivity.photosArray = fbImageInfo.images;
        SlideShowActivity.selectedPhoto = info;
        startActivity(new Intent(this, SlideShowActivity.class).putExtra("IsPhotographer", true));
    }
}
