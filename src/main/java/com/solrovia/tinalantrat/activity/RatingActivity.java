/*
 * Shows the photographer's name and a review button and a later button, with their labels taken
 * from the global photographer profile. Both buttons set the same preference flag and close the
 * screen. The review button also asks reviewPage for a link and, when one exists, hands it to any
 * app that handles ACTION_VIEW.
 */
package com.solrovia.tinalantrat.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solrovia.tinalantrat.R;
import com.solrovia.tinalantrat.WZApplication;
import com.solrovia.tinalantrat.entity.LinkInfo;
import com.solrovia.tinalantrat.entity.PhotographerInfo;
import com.solrovia.tinalantrat.utils.PrefManager;

/**
 * Asks the client to review the photographer and opens the profile's review page (a link's
 * faceLink, else its google page). Either answer stores "showFacebookReview", so the gallery doesn't ask again.
 */
public class RatingActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rating, false);
        // Read from the static field that SplashActivity fills once the profile arrives; final so
        // both anonymous listeners can capture it.
        final PhotographerInfo p = WZApplication.photographerInfo;
        ((TextView) findViewById(R.id.tv_rating_name)).setText(p.name);
        Button review = (Button) findViewById(R.id.btn_rating_review);
        review.setText(p.txtPhotographerRating);
        review.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is written before any link is looked up, so it is stored even when no
                // page is found.
                PrefManager.writePrefBoolean(RatingActivity.this, "showFacebookReview", true);
                String page = reviewPage(p);
                // With no usable link reviewPage returns null, and the screen just closes without
                // opening anything.
                if (page != null) startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(page)));
                finish();
            }
        });
        Button later = (Button) findViewById(R.id.btn_rating_later);
        later.setText(p.txtCancel);
        later.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrefManager.writePrefBoolean(RatingActivity.this, "showFacebookReview", true);
                finish();
            }
        });
    }

    /**
     * Walks the links in order and, within each link, checks faceLink before google;
     * TextUtils.isEmpty treats null and "" alike. For example, links [{faceLink "", google "g1"},
     * {faceLink "f2"}] yield "g1", because the first link's google wins before the second link is
     * looked at. Returns null when no link has either.
     */
    private static String reviewPage(PhotographerInfo p) {
        for (LinkInfo link : p.links) {
            if (!TextUtils.isEmpty(link.faceLink)) return link.faceLink;
            if (!TextUtils.isEmpty(link.google)) return link.google;
        }
        return null;
    }
}
