package com.solrovia.tinalantrat.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrovia.tinalantrat.R;
import com.solrovia.tinalantrat.WZApplication;
import com.solrovia.tinalantrat.entity.MovieInfo;
import com.solrovia.tinalantrat.utils.PicassoLoader;

/**
 * One video: its picture and name, with play and share buttons that carry the MovieInfo as their
 * tag and call the activity's onPlayVideo(View) / onShareVideo(View) (android:onClick in view_movie_item).
 */
public class MovieItemView extends FrameLayout {
    public MovieItemView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.view_movie_item, this);
    }

    /** isPhotographer: a video of the photographer's portfolio, else one of the client's. */
    public void setInfo(int position, boolean isPhotographer) {
        MovieInfo movie = (isPhotographer ? WZApplication.photographerInfo.movies : WZApplication.userInfo.movies).get(position);
        ((TextView) findViewById(R.id.tv_movie_name)).setText(movie.name);
        findViewById(R.id.btn_play_video).setTag(movie);
        findViewById(R.id.btn_share_video).setTag(movie);
        if (!movie.images.isEmpty())
            PicassoLoader.loadImage(getContext(), (ImageView) findViewById(R.id.iv_movie_image), movie.images);
    }
}
