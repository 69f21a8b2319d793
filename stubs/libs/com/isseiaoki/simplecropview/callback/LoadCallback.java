// Stands in for SimpleCropView's LoadCallback (com.isseiaoki:simplecropview 1.1.x), which no registry here serves.
package com.isseiaoki.simplecropview.callback;

public interface LoadCallback {
    void onSuccess();

    void onError();
}
