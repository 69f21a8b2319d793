/*
 * Sends the pay key and payment status, with the client's GUID, to "paymentsuccess" and forwards
 * the server's JSON answer.
 */
package com.solrovia.tinalantrat.network;

import android.content.Context;

import com.solrovia.tinalantrat.WZApplication;

import org.json.JSONObject;

/** Has the server confirm a PayPal payment; a failed call answers an empty object (not paid). */
public class GetPaymentSuccessTask extends ServerTask<JSONObject> {
    public interface OnPaymentSuccessListener {
        void onResponse(JSONObject result);
    }

    private final String payKey;
    private final String paymentStatus;
    private final OnPaymentSuccessListener listener;

    public GetPaymentSuccessTask(Context context, String payKey, String paymentStatus, OnPaymentSuccessListener listener) {
        // Always runs with the progress flag set; callers cannot turn it off.
        super(context, true);
        this.payKey = payKey;
        this.paymentStatus = paymentStatus;
        this.listener = listener;
    }

    @Override
    protected JSONObject call() throws Exception {
        return ServerApi.postJson(context, "paymentsuccess", "uguid", WZApplication.userInfo.GUID,
                "payKey", payKey, "paymentStatus", paymentStatus);
    }

    @Override
    protected void deliver(JSONObject result) {
        // Swapping null for an empty JSONObject lets the listener read fields with the opt methods
        // without a null check.
        listener.onResponse(result == null ? new JSONObject() : result);
    }
}
