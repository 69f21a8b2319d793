// Stands in for SimpleCropView's SaveCallback (com.isseiaoki:simplecropview 1.1.x), which no registry here serves.
package com.isseiaoki.simplecropview.callback;

import android.net.Uri;

public interface SaveCallback {
    void onSuccess(Uri outputUri);

    void onError();
}
