/*
 * Asks "paymentiframe" for a card payment page URL. The GUID, courier pricing id and address id
 * all come from the payinfo object rather than from the logged-in user.
 */
package com.solrovia.tinalantrat.network;

import android.content.Context;

import org.json.JSONObject;

/** The card payment page for a saved address and courier; the listener hears only answers. */
public class GetPaymentIFrameTask extends ServerTask<String> {
    public interface OnGetPaymentIframeListener {
        void onResponse(String iFrameUrl);
    }

    private final JSONObject payinfo;
    private final OnGetPaymentIframeListener listener;

    public GetPaymentIFrameTask(Context context, JSONObject payinfo, boolean showProgress, OnGetPaymentIframeListener listener) {
        super(context, showProgress);
        this.payinfo = payinfo;
        this.listener = listener;
    }

    @Override
    protected String call() throws Exception {
        // payinfo must carry "uguid" as a string and both ids as longs; a missing key makes
        // getString or getLong throw a JSONException.
        return ServerApi.postJson(context, "paymentiframe", "uguid", payinfo.getString("uguid"),
                "shipmentPricingID", payinfo.getLong("shipmentPricingID"),
                "shippingAddressID", payinfo.getLong("shippingAddressID")).getString("url");
    }

    @Override
    protected void deliver(String result) {
        if (result != null) listener.onResponse(result);
    }
}
