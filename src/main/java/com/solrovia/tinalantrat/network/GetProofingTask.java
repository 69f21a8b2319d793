/*
 * Posts a GUID and an album key to "proofing" and hands the raw JSON answer, or null, to the
 * listener.
 */
package com.solrovia.tinalantrat.network;

import android.content.Context;

import org.json.JSONObject;

/** Confirms a proofing product's selection; the answer names the next product ("nextAlbumKeyProof", -1: none left). */
public class GetProofingTask extends ServerTask<JSONObject> {

    public interface OnCompletedListener {
        void onReceived(JSONObject proofinginfo);
    }

    /**
     * The caller passes this GUID in; it is not read from WZApplication.userInfo.
     */
    private final String guid;
    private final String albumKey;
    private final OnCompletedListener listener;

    public GetProofingTask(Context context, String guid, String albumKey, boolean showProgress, OnCompletedListener listener) {
        super(context, showProgress);
        this.guid = guid;
        this.albumKey = albumKey;
        this.listener = listener;
    }

    @Override
    protected JSONObject call() {
        return ServerApi.postJson(context, "proofing", "uguid", guid, "albumKey", albumKey);
    }

    @Override
    protected void deliver(JSONObject result) {
        // The listener may be null, in which case the call still runs and its answer is dropped.
        if (listener != null) listener.onReceived(result);
    }
}
