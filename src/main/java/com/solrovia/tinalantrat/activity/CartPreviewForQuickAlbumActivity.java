/*
 * Shows one quick-album cart item in a web view: the page is loaded for the logged-in user's GUID
 * and the cart id taken from the intent, with a progress dialog shown while each page loads.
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

import com.solrovia.tinalantrat.R;
import com.solrovia.tinalantrat.WZApplication;

import im.delight.android.webview.AdvancedWebView;

public class CartPreviewForQuickAlbumActivity extends BaseActivity {
    private static final String EXTRA_CART_ID = "EXTRA_CART_ID";
    private static final String TAG = "CartPreviewForQuickAlbumActivity";
    private long mCartId;
    private ProgressDialog pd;

    public static Intent newIntent(Context context, long cartId) {
        Intent intent = new Intent(context, CartPreviewForQuickAlbumActivity.class);
        intent.putExtra(EXTRA_CART_ID, cartId);
        return intent;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The login check runs before setContentView, so a logged-out user never gets the layout.
        if (WZApplication.userInfo == null || !WZApplication.userInfo.isLogined()) {
            startOver();
            return;
        }
        setContentView(R.layout.activity_quick_album_slideshow_preview);
        // The checkout button of the shared preview layout is hidden on this screen.
        findViewById(R.id.btn_check_out).setVisibility(View.GONE);
        // A missing extra gives the id 0, which is still put into the request.
        mCartId = getIntent().getLongExtra(EXTRA_CART_ID, 0);
        initLayout();
    }

    @SuppressLint({"SetJavaScriptEnabled", "LongLogTag"})
    public void initLayout() {
        AdvancedWebView webView = (AdvancedWebView) findViewById(R.id.web_view);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAppCacheEnabled(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setSupportMultipleWindows(true);
        this.pd = new ProgressDialog(getActivity());
        // The dialog shows when each page starts and is dismissed when it finishes or fails;
        // download and external page requests are ignored.
        webView.setListener(getActivity(), new AdvancedWebView.Listener() {
            public void onPageStarted(String url, Bitmap favicon) {
                pd.show();
            }

            public void onPageFinished(String url) {
                pd.dismiss();
            }

            public void onPageError(int errorCode, String description, String failingUrl) {
                pd.dismiss();
            }

            public void onDownloadRequested(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
            }

            public void onExternalPageRequest(String url) {
            }
        });
        // The user's GUID and the cart id are placed in the query string, with the long id
        // formatted through %s.
        String url = String.format("https://admin.photo-shop.example/albums/shopping-cart-item/?uguid=%s&id=%s", WZApplication.userInfo.GUID, this.mCartId);
        Log.d(TAG, "Request to cart item " + this.mCartId);
        webView.loadUrl(url);
    }
}
