/*
 * Shows the quick album for the logged-in user in a web view, keyed by the user's GUID, with a
 * progress dialog while pages load. A checkout button opens the print shop screen, and a
 * photo-selection button closes this screen. Without a logged-in user, the layout is never set and
 * startOver is called instead.
 */
package com.solrovia.tinalantrat.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.Button;

import com.solrovia.tinalantrat.R;
import com.solrovia.tinalantrat.WZApplication;

import im.delight.android.webview.AdvancedWebView;

public class QuickAlbumSlideShowActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "QuickAlbumSlideShowActivity";

    /**
     * Factory that other screens use to open this one.
     */
    public static Intent newIntent(Context context) {
        return new Intent(context, QuickAlbumSlideShowActivity.class);
    }

    /**
     * Created before the web view listener is set, because the listener's callbacks show and
     * dismiss it.
     */
    private ProgressDialog pd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Guards against both a null userInfo and a logged-out user; initLayout reads the GUID, so
        // it must not run without one.
        if (WZApplication.userInfo != null && WZApplication.userInfo.isLogined()) {
            setContentView(R.layout.activity_quick_album_slideshow);
            initLayout();
        } else {
            startOver();
        }
    }


    @SuppressLint({"SetJavaScriptEnabled", "LongLogTag"})
    public void initLayout() {
        AdvancedWebView webView = (AdvancedWebView) findViewById(R.id.web_view);
        WebSettings webSetting = webView.getSettings();
        // Enables JavaScript and lets scripts open new windows, with the app cache turned off.
        webSetting.setJavaScriptEnabled(true);
        webSetting.setAppCacheEnabled(false);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        webSetting.setSupportMultipleWindows(true);

        pd = new ProgressDialog(getActivity());
        webView.setListener(getActivity(), new AdvancedWebView.Listener() {
            @Override
            public void onPageStarted(String url, Bitmap favicon) {
                pd.show();
            }

            @Override
            public void onPageFinished(String url) {
                // Dismissed on finish and on error alike, so a failed load does not leave the
                // dialog showing.
                pd.dismiss();
            }

            @Override
            public void onPageError(int errorCode, String description, String failingUrl) {
                pd.dismiss();
            }

            @Override
            public void onDownloadRequested(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {

            }

            @Override
            public void onExternalPageRequest(String url) {

            }
        });

        // The user's GUID goes into the query string of the page address.
        String url = String.format("https://admin.photoalbums.example/albums/quick-album/?uguid=%s", WZApplication.userInfo.GUID);
        Log.d(TAG, "Request to " + url);
        webView.loadUrl(url);

        Button btnCheckOut = (Button) findViewById(R.id.btn_check_out);
        btnCheckOut.setText(WZApplication.photographerInfo.txtCheckout);
        btnCheckOut.setOnClickListener(this);

        Button btnPhotoSelection = (Button) findViewById(R.id.btn_photo_selection);
        btnPhotoSelection.setText(WZApplication.photographerInfo.txtPhotoSelection);
        btnPhotoSelection.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the two buttons register this listener: checkout opens the shop screen with true
        // and then closes this one, and photo selection only closes it.
        switch (v.getId()) {
            case R.id.btn_check_out:
                startActivity(UserShopPrintActivity.newIntent(this, true));
                finish();
                break;
            case R.id.btn_photo_selection:
                finish();
                break;
        }
    }
}
