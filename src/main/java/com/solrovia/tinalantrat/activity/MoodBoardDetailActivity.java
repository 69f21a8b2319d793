/*
 * Shows one moodboard passed in the intent as a parcelable: its name, its description and its
 * pictures one after another. Confirming opens the cover step with the moodboard's id, while the
 * back button just closes the screen.
 */
package com.solrovia.tinalantrat.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrovia.tinalantrat.R;
import com.solrovia.tinalantrat.WZApplication;
import com.solrovia.tinalantrat.entity.MoodboardInfo;
import com.squareup.picasso.Picasso;

/** One moodboard: its name, description and pictures; choosing it goes on to the album cover. */
public class MoodBoardDetailActivity extends BaseActivity {
    /**
     * The extra key that newIntent writes and onCreate reads, so both must use it.
     */
    private static final String EXTRA_MOODBOARD = "moodboard";

    public static Intent newIntent(Context context, MoodboardInfo moodboardInfo) {
        Intent intent = new Intent(context, MoodBoardDetailActivity.class);
        intent.putExtra(EXTRA_MOODBOARD, moodboardInfo);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_moodboard_detail, false);
        final MoodboardInfo moodboard = getIntent().getParcelableExtra(EXTRA_MOODBOARD);
        // Without a moodboard or a logged-in client, the screen goes back to the start and returns
        // before any view is filled.
        if (moodboard == null || WZApplication.userInfo == null || !WZApplication.userInfo.isLogined()) {
            startOver();
            return;
        }
        ((TextView) findViewById(R.id.moodboard_detail_name)).setText(moodboard.name);
        ((TextView) findViewById(R.id.moodboard_detail_description)).setText(moodboard.description);
        LinearLayout images = (LinearLayout) findViewById(R.id.moodboard_detail_images);
        // Adds one ImageView per URL before its image loads. adjustViewBounds keeps each picture's
        // proportions when it is resized.
        for (String url : moodboard.images) {
            ImageView image = new ImageView(this);
            image.setAdjustViewBounds(true);
            images.addView(image);
            Picasso.with(this).load(url).into(image);
        }
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView choose = (TextView) findViewById(R.id.btn_choose_moodboard);
        choose.setText(WZApplication.userInfo.txtConfirm);
        choose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This screen is not finished, so going back from the cover step returns here.
                startActivity(UpdateDateCoverActivity.newIntent(MoodBoardDetailActivity.this, moodboard.id));
            }
        });
    }
}
