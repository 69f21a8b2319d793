/*
 * A ServerTask that posts the favourite change with the user's GUID and reads "count" from the
 * JSON answer. call runs the request and deliver passes the result on, treating a null number as
 * failure.
 */
package com.solrovia.tinalantrat.network;

import android.content.Context;

import com.solrovia.tinalantrat.WZApplication;

/** Adds a photo to, or removes it from, the client's favourites; the server answers the new number of favourites. */
public class AddRemoveProductFromToFavoriteTask extends ServerTask<Integer> {
    public interface OnRequestListener {
        void onResponse(boolean succeed, int number);
    }

    private final boolean isAdd;
    private final String filename;
    private final OnRequestListener listener;

    public AddRemoveProductFromToFavoriteTask(Context context, boolean isAdd, String filename, OnRequestListener listener) {
        // The second argument is the showProgress flag seen in other tasks; false here.
        super(context, false);
        this.isAdd = isAdd;
        this.filename = filename;
        this.listener = listener;
    }

    @Override
    protected Integer call() throws Exception {
        // getInt throws when "count" is absent, and the exception leaves call like any other
        // request error.
        return ServerApi.postJson(context, "favorite", "uguid", WZApplication.userInfo.GUID,
                "isAdd", isAdd, "file", filename).getInt("count");
    }

    @Override
    protected void deliver(Integer number) {
        // A null number becomes a failure with zero, so a null result gives onResponse(false, 0).
        listener.onResponse(number != null, number == null ? 0 : number);
    }
}
