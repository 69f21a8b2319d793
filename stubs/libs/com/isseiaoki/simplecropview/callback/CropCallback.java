// Stands in for SimpleCropView's CropCallback (com.isseiaoki:simplecropview 1.1.x), which no registry here serves.
package com.isseiaoki.simplecropview.callback;

import android.graphics.Bitmap;

public interface CropCallback {
    void onSuccess(Bitmap cropped);

    void onError();
}
