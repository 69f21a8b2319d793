/*
 * Asks the "chainpaymentinfo" path for the client's payment data, keyed by the client's GUID, and
 * builds a ChainPaymentInfo from the JSON object it answers; deliver() forwards the result, null
 * included.
 */
package com.solrovia.tinalantrat.network;

import android.content.Context;

import com.solrovia.tinalantrat.WZApplication;
import com.solrovia.tinalantrat.entity.ChainPaymentInfo;

/** The PayPal chained payment (receivers and amounts) for the client's order. */
public class GetChainPaymentInfoTask extends ServerTask<ChainPaymentInfo> {
    public interface OnGetPaymentInfoListener {
        void onResponse(ChainPaymentInfo paymentInfo);
    }

    private final OnGetPaymentInfoListener listener;

    public GetChainPaymentInfoTask(Context context, boolean showProgress, OnGetPaymentInfoListener listener) {
        super(context, showProgress);
        this.listener = listener;
    }

    @Override
    protected ChainPaymentInfo call() throws Exception {
        // postJson answers null when the call fails or the body is not a JSON object, and that
        // null goes straight into the ChainPaymentInfo constructor.
        return new ChainPaymentInfo(ServerApi.postJson(context, "chainpaymentinfo", "uguid", WZApplication.userInfo.GUID));
    }

    @Override
    protected void deliver(ChainPaymentInfo result) {
        listener.onResponse(result);
    }
}
