/*
 * Sends the client's GUID and a courier pricing id to "shipmentprice" and passes the answer's
 * "shipmentPrice" and "total" fields to the listener as strings.
 */
package com.solrovia.tinalantrat.network;

import android.content.Context;

import com.solrovia.tinalantrat.WZApplication;

import org.json.JSONObject;

/** The delivery charge of a courier and the cart's total with it; the listener hears only answers. */
public class GetShipmentPriceTask extends ServerTask<JSONObject> {
    public interface OnGetShipmentPriceListener {
        void onResponse(String shipmentPrice, String total);
    }

    /**
     * The pricing id of the chosen courier, sent as the "shipmentPricingID" form field.
     */
    private final long shipmentPricingID;
    private final OnGetShipmentPriceListener listener;

    public GetShipmentPriceTask(Context context, boolean showProgress, long shipmentPricingID, OnGetShipmentPriceListener listener) {
        super(context, showProgress);
        this.shipmentPricingID = shipmentPricingID;
        this.listener = listener;
    }

    @Override
    protected JSONObject call() throws Exception {
        return ServerApi.postJson(context, "shipmentprice", "uguid", WZApplication.userInfo.GUID,
                "shipmentPricingID", shipmentPricingID);
    }

    @Override
    protected void deliver(JSONObject result) {
        // optString answers "" for a missing key, so an answer lacking either field still reaches
        // the listener, with empty strings.
        if (result != null) listener.onResponse(result.optString("shipmentPrice"), result.optString("total"));
    }
}
