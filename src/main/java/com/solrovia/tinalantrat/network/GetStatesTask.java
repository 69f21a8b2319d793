/*
 * Fetches a country's states from "states" by country id alone, with no client GUID, and maps the
 * JSON array to StateInfo objects with Gson.
 */
package com.solrovia.tinalantrat.network;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solrovia.tinalantrat.entity.StateInfo;

import java.util.ArrayList;

/** The states of a country (an empty list for a country without states). */
public class GetStatesTask extends ServerTask<ArrayList<StateInfo>> {
    public interface OnGetStatesListner {
        void onGetStates(ArrayList<StateInfo> result);
    }

    private final int countryId;
    private final OnGetStatesListner listener;

    public GetStatesTask(Context context, boolean showProgress, int countryId, OnGetStatesListner listener) {
        super(context, showProgress);
        this.countryId = countryId;
        this.listener = listener;
    }

    @Override
    protected ArrayList<StateInfo> call() throws Exception {
        // Gson gives null rather than an empty list when post() answers null or an empty body, and
        // the listener receives that null unchanged.
        return new Gson().fromJson(ServerApi.post(context, "states", "countryID", countryId),
                new TypeToken<ArrayList<StateInfo>>() {}.getType());
    }

    @Override
    protected void deliver(ArrayList<StateInfo> result) {
        listener.onGetStates(result);
    }
}
