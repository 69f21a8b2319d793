/*
 * Loads the client's last shipping address from "lastshipaddress" and turns the JSON object into a
 * ShipAddressInfo with Gson; deliver() forwards it, null included.
 */
package com.solrovia.tinalantrat.network;

import android.content.Context;

import com.google.gson.Gson;
import com.solrovia.tinalantrat.WZApplication;
import com.solrovia.tinalantrat.entity.ShipAddressInfo;

import org.json.JSONObject;

/** The client's last saved shipping address; null when there is none. */
public class GetLastShipAddressTask extends ServerTask<ShipAddressInfo> {
    public interface OnGetLastShipAddrListner {
        void onGetLastShipAddress(ShipAddressInfo result);
    }

    private final OnGetLastShipAddrListner listener;

    public GetLastShipAddressTask(Context context, boolean showProgress, OnGetLastShipAddrListner listener) {
        super(context, showProgress);
        this.listener = listener;
    }

    @Override
    protected ShipAddressInfo call() throws Exception {
        JSONObject address = ServerApi.postJson(context, "lastshipaddress", "uguid", WZApplication.userInfo.GUID);
        // An answer without an "id" key counts as no saved address. Serialising the JSONObject
        // back to text lets Gson map its fields onto ShipAddressInfo.
        return address == null || !address.has("id") ? null : new Gson().fromJson(address.toString(), ShipAddressInfo.class);
    }

    @Override
    protected void deliver(ShipAddressInfo result) {
        listener.onGetLastShipAddress(result);
    }
}
