package com.amazonaws.mobileconnectors.s3.transferutility;

/** Stand-in for the AWS SDK's TransferObserver: one upload's file, progress and listener. */
public class TransferObserver {
    final int id;
    private final String filePath;
    volatile long bytesTransferred;
    TransferListener listener;

    TransferObserver(int id, String filePath) {
        this.id = id;
        this.filePath = filePath;
    }

    public String getAbsoluteFilePath() {
        return filePath;
    }

    /**
     * Unlike the SDK's observer, there is no getId, getState or getBytesTotal here.
     */
    public long getBytesTransferred() {
        return bytesTransferred;
    }

    public void setTransferListener(TransferListener listener) {
        this.listener = listener;
    }
}
