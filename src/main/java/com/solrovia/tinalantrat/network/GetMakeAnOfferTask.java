/*
 * Posts the client's GUID to "makeanoffer" and reads the boolean "result" field of the answer.
 */
package com.solrovia.tinalantrat.network;

import android.content.Context;

import com.solrovia.tinalantrat.WZApplication;

/** Places the client's order without payment (the photographer bills it); the cart is emptied. */
public class GetMakeAnOfferTask extends ServerTask<Boolean> {
    public interface GetMakeAnOfferTaskListener {
        void onResponse(boolean isSuccess);
    }

    private final GetMakeAnOfferTaskListener listener;

    public GetMakeAnOfferTask(Context context, boolean showProgress, GetMakeAnOfferTaskListener listener) {
        super(context, showProgress);
        this.listener = listener;
    }

    @Override
    protected Boolean call() throws Exception {
        return ServerApi.postJson(context, "makeanoffer", "uguid", WZApplication.userInfo.GUID).getBoolean("result");
    }

    @Override
    protected void deliver(Boolean result) {
        // A null result is reported as false, so the listener always gets a plain boolean.
        listener.onResponse(result != null && result);
    }
}
