/*
 * Holds a chained payment read from the "paypalChain" object of a JSON response: a total, a
 * currency, a description and one (account, amount) pair per receiver.
 */
package com.solrovia.tinalantrat.entity;

import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChainPaymentInfo {
    public List<Pair<String, Double>> receivers;
    public double total;
    public String currencyCode;
    public String shortDescription;

    public ChainPaymentInfo() {
        this.currencyCode = "";
        this.total = 0;
        this.shortDescription = "";
        this.receivers = new ArrayList<>();
    }

    /**
     * Without a "paypalChain" object only receivers is set, so currencyCode and shortDescription
     * stay null and total stays 0. optDouble without a fallback yields NaN for a missing total,
     * and optString yields "" for a missing string.
     */
    public ChainPaymentInfo(JSONObject object) throws JSONException {
        this.receivers = new ArrayList<>();
        JSONObject paypal = object.optJSONObject("paypalChain");
        if (paypal != null) {
            this.total = paypal.optDouble("total");
            this.currencyCode = paypal.optString("currencyCode");
            this.shortDescription = paypal.optString("shortDescription");
            JSONArray payments = paypal.optJSONArray("payments");
            if (payments != null) {
                for (int i = 0; i < payments.length(); i++) {
                    // getJSONObject throws JSONException for an entry that is not an object, and
                    // that exception propagates out of the constructor.
                    JSONObject receiver = payments.getJSONObject(i);
                    if (receiver != null) {
                        String account = receiver.optString("account");
                        double amount = receiver.optDouble("total");
                        this.receivers.add(new Pair<>(account, amount));
                    }
                }
            }
        }
    }
}
