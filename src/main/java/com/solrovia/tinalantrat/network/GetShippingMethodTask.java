/*
 * Fetches the couriers for a country from "shippingmethods", keyed by client GUID and country id,
 * and maps the JSON array to ShipMethodInfo objects with Gson.
 */
package com.solrovia.tinalantrat.network;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solrovia.tinalantrat.WZApplication;
import com.solrovia.tinalantrat.entity.ShipMethodInfo;

import java.util.ArrayList;

/** The couriers that ship to a country, with their prices. */
public class GetShippingMethodTask extends ServerTask<ArrayList<ShipMethodInfo>> {
    public interface OnGetShipMethodListner {
        void onGetShippingMethods(ArrayList<ShipMethodInfo> result);
    }

    private final int countryId;
    private final OnGetShipMethodListner listener;

    public GetShippingMethodTask(Context context, boolean showProgress, int countryId, OnGetShipMethodListner listener) {
        super(context, showProgress);
        this.countryId = countryId;
        this.listener = listener;
    }

    @Override
    protected ArrayList<ShipMethodInfo> call() throws Exception {
        // The TypeToken keeps the element type at runtime so Gson builds ShipMethodInfo objects. A
        // null or empty body gives a null list.
        return new Gson().fromJson(ServerApi.post(context, "shippingmethods", "uguid", WZApplication.userInfo.GUID,
                "countryID", countryId), new TypeToken<ArrayList<ShipMethodInfo>>() {}.getType());
    }

    @Override
    protected void deliver(ArrayList<ShipMethodInfo> result) {
        // The list goes to the listener as is, null included; GetCountriesTask, by contrast, also
        // turns an empty list into null.
        listener.onGetShippingMethods(result);
    }
}
