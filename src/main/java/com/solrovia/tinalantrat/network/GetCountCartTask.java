/*
 * Reads the cart's line count from the "count" field of the "cartcount" answer and reports it to
 * the listener.
 */
package com.solrovia.tinalantrat.network;

import android.content.Context;

import com.solrovia.tinalantrat.WZApplication;

/** The number of lines in the logged-in client's cart. */
public class GetCountCartTask extends ServerTask<Integer> {
    public interface OnGetCountCartListner {
        void onGetCountCart(int count);
    }

    private final OnGetCountCartListner listener;

    public GetCountCartTask(Context context, boolean showProgress, OnGetCountCartListner listener) {
        super(context, showProgress);
        this.listener = listener;
    }

    @Override
    protected Integer call() throws Exception {
        return ServerApi.postJson(context, "cartcount", "uguid", WZApplication.userInfo.GUID).getInt("count");
    }

    @Override
    protected void deliver(Integer count) {
        // A null result is dropped, so the listener is called only when a count arrived; unboxing
        // a null Integer into the int parameter would throw.
        if (count != null) listener.onGetCountCart(count);
    }
}
