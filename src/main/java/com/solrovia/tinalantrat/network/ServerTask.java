package com.solrovia.tinalantrat.network;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.solrovia.tinalantrat.dialog.LoadingDialog;
import com.solrovia.tinalantrat.utils.MyLog;

/**
 * What every network task shares: a LoadingDialog while showProgress, the work off the main
 * thread, any failure turned into a null result, and the result handed on on the main thread.
 */
public abstract class ServerTask<Result> extends AsyncTask<Object, Void, Result> {
    protected final Context context;
    private final boolean showProgress;
    private LoadingDialog loadingDialog;

    protected ServerTask(Context context, boolean showProgress) {
        this.context = context;
        this.showProgress = showProgress;
    }

    /** The call itself, off the main thread; null or an exception means it failed. */
    protected abstract Result call() throws Exception;

    /** Hands the result (null on failure) to the listener, on the main thread. */
    protected abstract void deliver(Result result);

    @Override
    protected void onPreExecute() {
        if (showProgress && context instanceof Activity && !((Activity) context).isFinishing()) {
            loadingDialog = new LoadingDialog(context);
            loadingDialog.show();
        }
    }

    @Override
    protected Result doInBackground(Object... params) {
        try {
            return call();
        } catch (Exception e) {
            MyLog.e("%s failed: %s", getClass().getSimpleName(), e);
            return null;
        }
    }

    @Override
    protected void onPostExecute(Result result) {
        if (loadingDialog != null && loadingDialog.isShowing()) loadingDialog.dismiss();
        deliver(result);
    }
}
