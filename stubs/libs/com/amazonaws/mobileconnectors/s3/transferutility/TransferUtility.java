package com.amazonaws.mobileconnectors.s3.transferutility;

import android.os.Handler;
import android.os.Looper;

import com.amazonaws.services.s3.model.CannedAccessControlList;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the AWS SDK's S3 TransferUtility (the storage server can't be had here): an upload
 * copies the file to storageDir/bucket/key on a background thread and tells the observer's
 * listener, on the main thread, its progress and then COMPLETED, or the error.
 */
public class TransferUtility {
    private static final AtomicInteger nextId = new AtomicInteger(1);
    private final File storageDir;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Takes a local folder, where the SDK takes an S3 client.
     */
    public TransferUtility(File storageDir) {
        this.storageDir = storageDir;
    }

    /**
     * The acl is ignored, while the SDK applies it to the uploaded object; the file is copied
     * locally, not sent to S3.
     */
    public TransferObserver upload(final String bucket, final String key, final File file, CannedAccessControlList acl) {
        final TransferObserver observer = new TransferObserver(nextId.getAndIncrement(), file.getAbsolutePath());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    copy(observer, file, new File(new File(storageDir, bucket), key));
                    report(observer, null);
                } catch (final IOException e) {
                    report(observer, e);
                }
            }
        }).start();
        return observer;
    }

    private void copy(final TransferObserver observer, File file, File target) throws IOException {
        final long total = file.length();
        InputStream in = new FileInputStream(file);
        try {
            target.getParentFile().mkdirs();
            OutputStream out = new FileOutputStream(target);
            try {
                byte[] buffer = new byte[65536];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                    observer.bytesTransferred += n;
                    final long current = observer.bytesTransferred;
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (observer.listener != null) observer.listener.onProgressChanged(observer.id, current, total);
                        }
                    });
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }

    private void report(final TransferObserver observer, final Exception error) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (observer.listener == null) return;
                // Only COMPLETED ever reaches onStateChanged; the SDK also reports states such as
                // IN_PROGRESS and FAILED.
                if (error == null) observer.listener.onStateChanged(observer.id, TransferState.COMPLETED);
                else observer.listener.onError(observer.id, error);
            }
        });
    }
}
