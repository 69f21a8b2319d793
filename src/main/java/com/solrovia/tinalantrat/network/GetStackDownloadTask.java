/*
 * Downloads the given URLs one after another, each to the path GlobalFunc derives from it, and
 * collects the ones that ServerApi.download reported as saved.
 */
package com.solrovia.tinalantrat.network;

import android.content.Context;

import com.solrovia.tinalantrat.utils.GlobalFunc;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Downloads each photo URL to GlobalFunc.getDownloadFilePath(url); hands back the URLs that came and the fail count. */
public class GetStackDownloadTask extends ServerTask<List<String>> {
    public interface OnGetStackDownloadListner {
        void onComplete(List<String> urls, int failedCount);
    }

    private final List<String> urls;
    private final OnGetStackDownloadListner listener;

    public GetStackDownloadTask(Context context, boolean showProgress, List<String> urls, OnGetStackDownloadListner listener) {
        super(context, showProgress);
        this.urls = urls;
        this.listener = listener;
    }

    @Override
    protected List<String> call() {
        List<String> downloaded = new ArrayList<>();
        for (String url : urls) {
            // A failed file does not stop the loop; later URLs are still tried.
            if (ServerApi.download(url, new File(GlobalFunc.getDownloadFilePath(url)))) downloaded.add(url);
        }
        return downloaded;
    }

    @Override
    protected void deliver(List<String> result) {
        if (result == null) result = new ArrayList<>();
        // The fail count is the number of URLs given minus the number saved. For example, 5 URLs
        // with 3 saved gives 2, and a null result counts every URL as failed.
        listener.onComplete(result, urls.size() - result.size());
    }
}
