/*
 * Confirms a placed order and offers the way back to the gallery.
 */
package com.solrovia.tinalantrat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.solrovia.tinalantrat.R;
import com.solrovia.tinalantrat.WZApplication;

/** Tells the client that the order was placed, with the way back to the gallery. */
public class OrderSuccessActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_success);
        ((Button) findViewById(R.id.btn_back_to_gallery)).setText(WZApplication.photographerInfo.txtBackToGallery);
    }

    public void onBackToGallery(View v) {
        // CLEAR_TOP with SINGLE_TOP returns to a gallery already on the back stack and closes the
        // screens above it, instead of starting a new gallery. finish then closes this screen as
        // well.
        startActivity(new Intent(this, UserGalleryActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
        finish();
    }
}
