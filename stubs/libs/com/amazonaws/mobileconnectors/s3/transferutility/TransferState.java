package com.amazonaws.mobileconnectors.s3.transferutility;

/** Stand-in for the AWS SDK's TransferState. */
public enum TransferState {
    COMPLETED
}
