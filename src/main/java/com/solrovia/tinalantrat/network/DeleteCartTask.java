/*
 * Posts a request to delete one cart line and reports the server's boolean "result". Anything
 * other than a non-null true is reported as false.
 */
package com.solrovia.tinalantrat.network;

import android.content.Context;

import org.json.JSONObject;

/** Removes one cart line: json holds "id" and "uguid". */
public class DeleteCartTask extends ServerTask<Boolean> {
    public interface OnDeleteCartListner {
        void onDeleteCart(boolean result);
    }

    private final JSONObject json;
    private final OnDeleteCartListner listener;

    public DeleteCartTask(Context context, JSONObject json, boolean showProgress, OnDeleteCartListner listener) {
        super(context, showProgress);
        this.json = json;
        this.listener = listener;
    }

    @Override
    protected Boolean call() throws Exception {
        // Both values are read from the caller's json inside call, so a missing "uguid" or "id"
        // throws here rather than in the constructor.
        return ServerApi.postJson(context, "deletecart", "uguid", json.getString("uguid"),
                "id", json.getLong("id")).getBoolean("result");
    }

    @Override
    protected void deliver(Boolean result) {
        // For example, a null or false result both give onDeleteCart(false).
        listener.onDeleteCart(result != null && result);
    }
}
