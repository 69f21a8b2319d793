// Stand-in for Braintree drop-in's result: the nonce and device data of a payment.
package com.braintreepayments.api.dropin;

import android.os.Parcel;
import android.os.Parcelable;

import com.braintreepayments.api.models.PaymentMethodNonce;

public class DropInResult implements Parcelable {
    private PaymentMethodNonce nonce;
    private String deviceData;

    /**
     * Always null here, since nothing sets the nonce or device data.
     */
    public PaymentMethodNonce getPaymentMethodNonce() {
        return nonce;
    }

    public String getDeviceData() {
        return deviceData;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(nonce == null ? null : nonce.getNonce());
        dest.writeString(deviceData);
    }
}
