/*
 * Sends the user's GUID and every key and value of a JSON object as flat name/value pairs to
 * "updatecover". It then tells an optional listener whether the answer's "result" is true.
 */
package com.solrovia.tinalantrat.network;

import android.content.Context;

import com.solrovia.tinalantrat.WZApplication;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;

/** Saves the album cover's fields (the params' keys and values) for the logged-in client. */
public class UpdateDateCoverTask extends ServerTask<Boolean> {

    public interface OnUpdateDateCoverListener {
        void onResponse(boolean result);
    }

    private final JSONObject params;
    private final OnUpdateDateCoverListener listener;

    public UpdateDateCoverTask(Context context, JSONObject params, boolean showProgress, OnUpdateDateCoverListener listener) {
        super(context, showProgress);
        this.params = params;
        this.listener = listener;
    }

    @Override
    protected Boolean call() {
        // Builds the alternating name, value array that postJson takes, with "uguid" first. For
        // example, {"title":"Beach"} gives uguid, GUID, title, Beach, with keys in the order
        // keys() returns them.
        ArrayList<Object> fields = new ArrayList<>();
        fields.add("uguid");
        fields.add(WZApplication.userInfo.GUID);
        for (Iterator<String> keys = params.keys(); keys.hasNext(); ) {
            String key = keys.next();
            fields.add(key);
            // optString sends every value as text, so numbers and nested objects go as their
            // string form.
            fields.add(params.optString(key));
        }
        JSONObject answer = ServerApi.postJson(context, "updatecover", fields.toArray());
        // A null answer or a missing "result" counts as false here instead of throwing.
        return answer != null && answer.optBoolean("result");
    }

    @Override
    protected void deliver(Boolean result) {
        // The listener may be null here, and then the result is dropped.
        if (listener != null) listener.onResponse(result != null && result);
    }
}
