/*
 * Fetches the shipping countries for the client's GUID from "countries" and lets Gson map the JSON
 * array into CountryInfo objects. The TypeToken keeps the element type, which a plain
 * ArrayList.class would lose.
 */
package com.solrovia.tinalantrat.network;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solrovia.tinalantrat.WZApplication;
import com.solrovia.tinalantrat.entity.CountryInfo;

import java.util.ArrayList;

/** The countries the client's orders can ship to; null when there are none. */
public class GetCountriesTask extends ServerTask<ArrayList<CountryInfo>> {
    public interface OnGetCountriesListner {
        void onGetCountries(ArrayList<CountryInfo> result);
    }

    private final OnGetCountriesListner listener;

    public GetCountriesTask(Context context, boolean showProgress, OnGetCountriesListner listener) {
        super(context, showProgress);
        this.listener = listener;
    }

    @Override
    protected ArrayList<CountryInfo> call() throws Exception {
        ArrayList<CountryInfo> countries = new Gson().fromJson(
                ServerApi.post(context, "countries", "uguid", WZApplication.userInfo.GUID),
                new TypeToken<ArrayList<CountryInfo>>() {}.getType());
        // Gson answers null for a null or empty body, so that case and an empty array both end as
        // one null result for the listener.
        return countries == null || countries.isEmpty() ? null : countries;
    }

    @Override
    protected void deliver(ArrayList<CountryInfo> result) {
        listener.onGetCountries(result);
    }
}
