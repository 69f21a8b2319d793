/*
 * Hosts a payment page in an AdvancedWebView inside a title-less dialog and checks every page that
 * finishes loading. When a loaded page's URL path ends with SUCCESS_PAGE, the dialog closes itself
 * and calls the listener. Page errors, downloads and external page requests are received but
 * ignored.
 */
package com.solrovia.tinalantrat.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.Window;

import im.delight.android.webview.AdvancedWebView;

/**
 * Shows the card payment page. Once the card is charged the page goes on to a page whose path
 * ends in SUCCESS_PAGE; only that tells the listener of success.
 */
public class PaymentMethodDlg extends Dialog {
    public interface OnPaymentSuccessListner {
        void onSucces();
    }

    public static final String SUCCESS_PAGE = "payment_success";

    public PaymentMethodDlg(Activity activity, String iFrameUrl, final OnPaymentSuccessListner listener) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        AdvancedWebView webView = new AdvancedWebView(activity);
        // JavaScript is enabled before the first load, so the page's scripts run from the start.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setListener(activity, new AdvancedWebView.Listener() {
            @Override
            public void onPageStarted(String url, Bitmap favicon) {
            }

            @Override
            public void onPageFinished(String url) {
                // Only the path is tested, so a query string does not hide the success page. For
                // example, a URL with path /pay/payment_success and query id=7 matches.
                String path = Uri.parse(url).getPath();
                // getPath is null for opaque URLs such as about:blank, hence the null check before
                // endsWith.
                if (path != null && path.endsWith(SUCCESS_PAGE)) {
                    dismiss();
                    listener.onSucces();
                }
            }

            @Override
            public void onPageError(int errorCode, String description, String failingUrl) {
            }

            @Override
            public void onDownloadRequested(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
            }

            @Override
            public void onExternalPageRequest(String url) {
            }
        });
        setContentView(webView);
        // Loading starts only after the listener and content view are set, so the events of the
        // first page are seen.
        webView.loadUrl(iFrameUrl);
    }
}
