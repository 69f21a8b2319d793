package com.solrovia.tinalantrat.network;

import android.content.Context;

import com.solrovia.tinalantrat.WZApplication;

/** Reports a share to an app (its label and the number of photos) to the server's statistics. */
public class putImageTaskWhatsup extends ServerTask<String> {
    private final String appLabel;
    private final int count;

    public putImageTaskWhatsup(Context context, String appLabel) {
        this(context, appLabel, 1);
    }

    public putImageTaskWhatsup(Context context, String appLabel, int count) {
        super(context, false);
        this.appLabel = appLabel;
        this.count = count;
    }

    @Override
    protected String call() {
        return ServerApi.post(context, "sharereport", "uguid", WZApplication.userInfo.GUID,
                "app", appLabel, "count", count);
    }

    @Override
    protected void deliver(String result) {
    }
}
