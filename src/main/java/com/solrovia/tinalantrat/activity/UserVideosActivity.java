package com.solrovia.tinalantrat.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.solrovia.tinalantrat.R;
import com.solrovia.tinalantrat.WZApplication;
import com.solrovia.tinalantrat.view.MovieItemView;

/** The client's own videos ("my videos" in the menu): the portfolio screen opened on the videos. */
public class UserVideosActivity extends PortofolioActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra("GalleryKind", 1);
        super.onCreate(savedInstanceState);
        setVisibleView(R.id.btn_button_groups, false);
        gridVideos.setAdapter(new UserMovieAdapter());
        topNavBar.setTitle(WZApplication.photographerInfo.txtMyVideo);
    }

    class UserMovieAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return WZApplication.userInfo.movies.size();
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
            MovieItemView itemView = (MovieItemView) convertView;
            if (itemView == null)
                itemView = new MovieItemView(getActivity());
            itemView.setInfo(position, false);
            return itemView;
        }
    }
}
