package com.amazonaws.services.s3.model;

/** Stand-in for the AWS SDK's S3 CannedAccessControlList (the storage server can't be had here). */
public enum CannedAccessControlList {
    PublicRead
}
