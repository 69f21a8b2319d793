// Stand-in for Braintree's drop-in UI (com.braintreepayments.api.dropin), which can't be had here.
// Billing is not rebuilt: the drop-in screen comes back cancelled (unpaid).
package com.braintreepayments.api.dropin;

import android.content.Context;
import android.content.Intent;

public class DropInRequest {
    public static final String EXTRA_AMOUNT = "com.braintreepayments.api.dropin.EXTRA_AMOUNT";
    private String amount;
    private String tokenizationKey;
    private boolean collectDeviceData;
    private boolean threeDSecure;

    public DropInRequest amount(String amount) {
        this.amount = amount;
        return this;
    }

    public DropInRequest tokenizationKey(String tokenizationKey) {
        this.tokenizationKey = tokenizationKey;
        return this;
    }

    public DropInRequest collectDeviceData(boolean collectDeviceData) {
        this.collectDeviceData = collectDeviceData;
        return this;
    }

    public DropInRequest requestThreeDSecureVerification(boolean threeDSecure) {
        this.threeDSecure = threeDSecure;
        return this;
    }

    /**
     * Only the amount goes into the intent; the key, device-data and 3-D Secure settings are kept
     * but unused.
     */
    public Intent getIntent(Context context) {
        return new Intent(context, DropInActivity.class).putExtra(EXTRA_AMOUNT, amount);
    }
}
