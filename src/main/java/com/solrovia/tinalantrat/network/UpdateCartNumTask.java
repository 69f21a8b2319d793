/*
 * Posts a cart line's id and new count to the server and tells a listener whether the JSON
 * answer's "result" is true. Any exception in call() ends as false, including a null answer or a
 * missing "result" key, which makes getBoolean throw.
 */
package com.solrovia.tinalantrat.network;

import android.content.Context;

import com.solrovia.tinalantrat.WZApplication;

/** Sets the quantity of one cart line. */
public class UpdateCartNumTask extends ServerTask<Boolean> {
    public interface OnUpdateCartListener {
        void onResponse(boolean result);
    }

    private final int cartId;
    private final int count;
    private final OnUpdateCartListener listener;

    public UpdateCartNumTask(Context context, int cartId, int count, boolean showProgress, OnUpdateCartListener listener) {
        super(context, showProgress);
        this.cartId = cartId;
        this.count = count;
        this.listener = listener;
    }

    @Override
    protected Boolean call() throws Exception {
        return ServerApi.postJson(context, "updatecartnum", "uguid", WZApplication.userInfo.GUID,
                "id", cartId, "count", count).getBoolean("result");
    }

    @Override
    protected void deliver(Boolean result) {
        // A null result from a failed call is reported as false, so the listener sees only true or
        // false.
        listener.onResponse(result != null && result);
    }
}
