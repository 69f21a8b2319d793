/*
 * Posts to "profile" with no form fields and, when a JSON object comes back, builds a
 * PhotographerInfo from it.
 */
package com.solrovia.tinalantrat.network;

import android.content.Context;

import com.solrovia.tinalantrat.entity.PhotographerInfo;

import org.json.JSONObject;

/** Loads the photographer's profile; null when the call fails. */
public class GetPhotographerInfoTask extends ServerTask<PhotographerInfo> {
    public interface OnCompletedListener {
        void onReceived(PhotographerInfo photographerInfo);
    }

    private final OnCompletedListener listener;

    public GetPhotographerInfoTask(Context context, boolean showProgress, OnCompletedListener listener) {
        super(context, showProgress);
        this.listener = listener;
    }

    @Override
    protected PhotographerInfo call() {
        // No GUID is sent, so unlike the client-scoped tasks this call does not read
        // WZApplication.userInfo.
        JSONObject json = ServerApi.postJson(context, "profile");
        return json == null ? null : new PhotographerInfo(json);
    }

    @Override
    protected void deliver(PhotographerInfo photographerInfo) {
        // A null result reaches the listener unchanged.
        listener.onReceived(photographerInfo);
    }
}
