package com.solrovia.tinalantrat.activity;

import android.content.Context;
import android.content.Intent;

/** The design album's start: the client's choice among the moodboards. */
public class CreateDesignAlbumActivity extends MoodboardActivity {

    public static Intent newIntent(Context context) {
        return new Intent(context, CreateDesignAlbumActivity.class);
    }
}
