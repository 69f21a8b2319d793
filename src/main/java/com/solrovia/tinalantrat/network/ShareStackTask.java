/*
 * Asks the server to share a list of photo addresses using a Facebook token, and passes the
 * server's reply text to a listener on the main thread. The addresses are sent as one JSON array
 * string under "urls". A null result, whether from an exception in call() or from ServerApi.post
 * itself, is replaced by a fixed error message, so the listener always gets a non-null string.
 */
package com.solrovia.tinalantrat.network;

import android.content.Context;

import com.solrovia.tinalantrat.WZApplication;

import org.json.JSONArray;

import java.util.List;

/** Posts the photos to Facebook through the server with the client's Facebook token; hands back the server's message. */
public class ShareStackTask extends ServerTask<String> {
    public interface OnShareStackListner {
        void onShareStackListner(String message);
    }

    private final String facebookToken;
    private final List<String> imageUrls;
    private final OnShareStackListner listener;

    public ShareStackTask(Context context, String facebookToken, boolean showProgress, List<String> imageUrls, OnShareStackListner listener) {
        super(context, showProgress);
        this.facebookToken = facebookToken;
        this.imageUrls = imageUrls;
        this.listener = listener;
    }

    @Override
    protected String call() {
        // WZApplication.userInfo is read on the background thread; if it is null, the exception
        // becomes a null result and the error message is delivered.
        return ServerApi.post(context, "sharestack", "uguid", WZApplication.userInfo.GUID,
                "token", facebookToken, "urls", new JSONArray(imageUrls).toString());
    }

    @Override
    protected void deliver(String result) {
        listener.onShareStackListner(result == null ? "error: the server could not be reached" : result);
    }
}
