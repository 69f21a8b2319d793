/*
 * Shows the photographer's portfolio as two grids, one of photo albums and one of videos, switched
 * by the photo and video buttons. If photos were asked for and there is exactly one album,
 * onCreate opens that album's gallery directly and closes this screen. Otherwise it may show a
 * full-screen welcome dialog and then builds the layout. The grids' adapters read counts from the
 * global WZApplication lists each time they are asked. Video items call back into onShareVideo or
 * onPlayVideo with a MovieInfo tag.
 */
package com.solrovia.tinalantrat.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.solrovia.tinalantrat.R;
import com.solrovia.tinalantrat.WZApplication;
import com.solrovia.tinalantrat.entity.LinkInfo;
import com.solrovia.tinalantrat.entity.MovieInfo;
import com.solrovia.tinalantrat.view.AlbumItemView;
import com.solrovia.tinalantrat.view.MovieItemView;
import com.solrovia.tinalantrat.view.TopNavigationBar;

import java.io.UnsupportedEncodingException;

public class PortofolioActivity extends BaseActivity implements View.OnClickListener {
    TopNavigationBar topNavBar;
    ImageButton btnPhotos, btnVideos;
    GridView gridPhotos, gridVideos;
    Dialog toolTipDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_portofolio);

        // A missing "GalleryKind" extra counts as 0 (photos). With one album only, the album grid
        // is skipped and gallery folder 0 opens instead.
        if (getIntent().getIntExtra("GalleryKind", 0) == 0 &&  WZApplication.photographerInfo.images.size() == 1) {
            startActivity(new Intent(PortofolioActivity.this, PhotographerGalleryActivity.class).putExtra("FolderIndex", 0));
            finish();
        } else {
            Log.d("Product type",""+WZApplication.userInfo.projectType);
            // The welcome dialog appears only when projectType is 2. It opens over the layout,
            // which is still built right after.
            if (WZApplication.userInfo.projectType==2)
            openWelcomegalleryScreen();
            initLayout();
        }
    }

    private void openWelcomegalleryScreen() {

        // The dialog is stored in a field so that onDestroy can dismiss it.
        toolTipDialog = new Dialog(getActivity());
        toolTipDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        toolTipDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The dialog cannot be closed by the back key or an outside touch, only by its start button.
        toolTipDialog.setCancelable(false);
        toolTipDialog.setCanceledOnTouchOutside(false);
        toolTipDialog.setContentView(R.layout.welcome_gallery);

        TextView txtWelcomeToYourGallery = (TextView)toolTipDialog.findViewById(R.id.txtWelcomeToYourGallery);
        TextView txtWelcomeDesc = (TextView)toolTipDialog.findViewById(R.id.txtWelcomeDesc);
        TextView txtWelcomeSelectPhotosFor = (TextView)toolTipDialog.findViewById(R.id.txtWelcomeSelectPhotosFor);
        TextView txtWelcomeHaveAGood = (TextView)toolTipDialog.findViewById(R.id.txtWelcomeHaveAGood);
        TextView txtWelcomePerson = (TextView)toolTipDialog.findViewById(R.id.txtWelcomePerson);


        // All welcome texts come from WZApplication.userInfo rather than from string resources.
        txtWelcomeToYourGallery.setText(WZApplication.userInfo.txtWelcomeToYourGallery);
        txtWelcomeDesc.setText(WZApplication.userInfo.txtWelcomeDesc);
        txtWelcomeSelectPhotosFor.setText(WZApplication.userInfo.txtWelcomeSelectPhotosFor);
        txtWelcomeHaveAGood.setText(WZApplication.userInfo.txtWelcomeHaveAGood);
        txtWelcomePerson.setText(WZApplication.userInfo.txtWelcomePerson);

        Button txtStart = (Button) toolTipDialog.findViewById(R.id.txtStart);
        txtStart.setText(WZApplication.userInfo.txtStart);
        txtStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toolTipDialog.dismiss();
            }
        });

        toolTipDialog.show();

    }

    public void initLayout() {
        gridPhotos = (GridView) findViewById(R.id.grid_photos);
        gridVideos = (GridView) findViewById(R.id.grid_videos);
        btnPhotos = (ImageButton) findViewById(R.id.btn_photos);
        btnVideos = (ImageButton) findViewById(R.id.btn_videos);
        topNavBar = (TopNavigationBar) findViewById(R.id.top_nav_bar);

        // The same button group is hidden when either list is empty, so the photo and video tabs
        // appear only when both albums and videos exist.
        if (WZApplication.photographerInfo.images.isEmpty()) {
            setVisibleView(R.id.btn_button_groups, false);
        }

        if (WZApplication.photographerInfo.movies.isEmpty()) {
            setVisibleView(R.id.btn_button_groups, false);
        }

        gridPhotos.setAdapter(new AlbumAdapter());
        gridVideos.setAdapter(new MovieAdapter());

        // Kind 0 shows photos; any other value shows videos.
        changeGalleryKind(getIntent().getIntExtra("GalleryKind", 0));
        setTextOfView(R.id.tv_my_corner, WZApplication.photographerInfo.txtMyCorner);
        setTextOfView(R.id.tv_photographer, WZApplication.photographerInfo.txtphotographerButton);
    }

    @Override
    protected void onDestroy() {
        // A welcome dialog still open goes with the screen.
        if (toolTipDialog != null) toolTipDialog.dismiss();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshed on every resume, so the right icon follows a login or logout that happened
        // while another screen was in front.
        topNavBar.setRightImageVisible(WZApplication.userInfo.isLogined());
    }

    /**
     * Both buttons are cleared first so that exactly one ends up selected, whichever kind is
     * passed.
     */
    public void changeGalleryKind(final int kind) {
        btnPhotos.setSelected(false);
        btnVideos.setSelected(false);

        if (kind == 0) {
            btnPhotos.setSelected(true);
            gridPhotos.setVisibility(View.VISIBLE);
            gridVideos.setVisibility(View.GONE);
            topNavBar.setTitle(WZApplication.photographerInfo.txtportfolio);
        } else {
            btnVideos.setSelected(true);
            gridPhotos.setVisibility(View.GONE);
            gridVideos.setVisibility(View.VISIBLE);
            topNavBar.setTitle(WZApplication.photographerInfo.txtVidoeP);
        }
    }

    public void onPhotosClicked(View v) {
        changeGalleryKind(0);
    }

    public void onVideosClicked(View v) {
        changeGalleryKind(1);
    }

    public void onPhotographerClicked(View v) {
    }

    /**
     * One grid cell per album in photographerInfo.images. A recycled AlbumItemView is reused when
     * given, and the cell is bound by position alone.
     */
    class AlbumAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return WZApplication.photographerInfo.images.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            AlbumItemView itemView = (AlbumItemView) convertView;
            if (itemView == null)
                itemView = new AlbumItemView(getActivity());

            itemView.setInfo(position);
            return itemView;
        }
    }

    class MovieAdapter extends BaseAdapter {
        // false for the client's own videos (UserVideosActivity).
        boolean isPhotographer = true;

        @Override
        public int getCount() {
            // The list is read on each call, so the count follows changes to the global list once
            // the grid refreshes.
            return (isPhotographer ? WZApplication.photographerInfo.movies : WZApplication.userInfo.movies).size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses a recycled MovieItemView when one is given and binds it by position and by which
         * list it reads.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MovieItemView itemView = (MovieItemView) convertView;
            if (itemView == null)
                itemView = new MovieItemView(getActivity());

            itemView.setInfo(position, isPhotographer);
            return itemView;
        }
    }

    public void onShareVideo(View v) throws UnsupportedEncodingException {
        MovieInfo info = (MovieInfo) v.getTag();

        // This package list goes to generateCustomChooserIntent together with the share intent.
        String[] blacklist = {"com.facebook.katana"};

        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");

        // Only spaces are escaped, e.g. "my film.mp4" becomes "my%20film.mp4"; other characters
        // are left as they are.
        share.putExtra(Intent.EXTRA_TEXT, info.path.replace(" ","%20"));
        startActivity(generateCustomChooserIntent(share, blacklist));
    }

    public void onPlayVideo(View v) {
        MovieInfo info = (MovieInfo) v.getTag();
        // Playback gets the raw path, without the space escaping used for sharing.
        startActivity(new Intent(this, VideoPlayerActivity.class).putExtra("VideoURL", info.path));
    }

    @Override
    public void onClick(View v) {
        LinkInfo info = (LinkInfo) v.getTag();
    }
}
