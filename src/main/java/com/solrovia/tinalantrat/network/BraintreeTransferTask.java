/*
 * Posts the nonce and amount with the user's GUID to braintreetransfer, showing progress. It hands
 * the server's JSON to the listener, replacing null with an empty object.
 */
package com.solrovia.tinalantrat.network;

import android.content.Context;

import com.solrovia.tinalantrat.WZApplication;

import org.json.JSONObject;

/** Has the server charge a Braintree nonce; a failed call answers an empty object (not paid). */
public class BraintreeTransferTask extends ServerTask<JSONObject> {
    public interface OnResponseListener {
        void onResponse(JSONObject result);
    }

    private final String nonce;
    /**
     * The amount is sent as the caller's string, with no formatting or check here.
     */
    private final String amount;
    private final OnResponseListener listener;

    public BraintreeTransferTask(Context context, String nonce, String amount, OnResponseListener listener) {
        // true is the showProgress flag, so progress is shown while the charge runs.
        super(context, true);
        this.nonce = nonce;
        this.amount = amount;
        this.listener = listener;
    }

    @Override
    protected JSONObject call() throws Exception {
        return ServerApi.postJson(context, "braintreetransfer", "uguid", WZApplication.userInfo.GUID,
                "nonce", nonce, "amount", amount);
    }

    @Override
    protected void deliver(JSONObject result) {
        // Null becomes an empty JSONObject, so the listener can use opt calls without a null check
        // and finds every key absent.
        listener.onResponse(result == null ? new JSONObject() : result);
    }
}
