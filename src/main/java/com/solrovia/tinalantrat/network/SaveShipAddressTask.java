/*
 * Sends every key of the address JSON as a form field to "saveshipaddress" and lets Gson map the
 * answer onto a ShipAddressInfo, which the listener receives, null included.
 */
package com.solrovia.tinalantrat.network;

import android.content.Context;

import com.google.gson.Gson;
import com.solrovia.tinalantrat.entity.ShipAddressInfo;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;

/** Saves a shipping address (each key of jsonAddress is sent); answers it with its id. */
public class SaveShipAddressTask extends ServerTask<ShipAddressInfo> {
    public interface OnSaveShipAddressListner {
        void OnSaveShipAddress(ShipAddressInfo shipAddressInfo);
    }

    private final JSONObject jsonAddress;
    private final OnSaveShipAddressListner listener;

    public SaveShipAddressTask(Context context, JSONObject jsonAddress, boolean showProgress, OnSaveShipAddressListner listener) {
        super(context, showProgress);
        this.jsonAddress = jsonAddress;
        this.listener = listener;
    }

    @Override
    protected ShipAddressInfo call() throws Exception {
        ArrayList<Object> fields = new ArrayList<>();
        // Each pair is added as name then value, the layout that post() reads two at a time.
        for (Iterator<String> keys = jsonAddress.keys(); keys.hasNext(); ) {
            String key = keys.next();
            fields.add(key);
            fields.add(jsonAddress.get(key));
        }
        // Only the keys of jsonAddress are sent; no GUID is added from WZApplication.userInfo.
        // Gson answers null for a null or empty body, so a failed call gives a null address.
        return new Gson().fromJson(ServerApi.post(context, "saveshipaddress", fields.toArray()), ShipAddressInfo.class);
    }

    @Override
    protected void deliver(ShipAddressInfo result) {
        listener.OnSaveShipAddress(result);
    }
}
