package com.solrovia.tinalantrat.network;

import android.content.Context;

import com.solrovia.tinalantrat.WZApplication;

/**
 * Tells the server that the client's selection is done (isDone) or open again; for a design album
 * also the chosen moodboard.
 */
public class CompleteProductTask extends ServerTask<String> {
    private final boolean isDone;
    private final long moodboardId;

    public CompleteProductTask(Context context, boolean isDone) {
        this(context, isDone, 0);
    }

    public CompleteProductTask(Context context, boolean isDone, long moodboardId) {
        super(context, false);
        this.isDone = isDone;
        this.moodboardId = moodboardId;
    }

    @Override
    protected String call() throws Exception {
        return ServerApi.post(context, "completeproduct", "uguid", WZApplication.userInfo.GUID,
                "isDone", isDone, "moodboardId", moodboardId);
    }

    @Override
    protected void deliver(String result) {
    }
}
