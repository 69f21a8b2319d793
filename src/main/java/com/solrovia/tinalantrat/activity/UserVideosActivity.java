package com.solrovia.tinalantrat.activity;

import android.os.Bundle;

import com.solrovia.tinalantrat.R;
import com.solrovia.tinalantrat.WZApplication;

/** The client's own videos ("my videos" in the menu): the portfolio screen opened on the videos. */
public class UserVideosActivity extends PortofolioActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra("GalleryKind", 1);
        super.onCreate(savedInstanceState);
        setVisibleView(R.id.btn_button_groups, false);
        MovieAdapter adapter = new MovieAdapter();
        adapter.isPhotographer = false;
        gridVideos.setAdapter(adapter);
        topNavBar.setTitle(WZApplication.photographerInfo.txtMyVideo);
    }
}
