// Stand-in for PayPal's Mobile Payments Library (MPL, com.paypal.android.MEP), which can't be had
// here. Billing is not rebuilt: every checkout comes back cancelled (unpaid).
package com.paypal.android.MEP;

import android.content.Context;
import android.content.Intent;

public class PayPal {
    private static PayPal instance;
    private String language;
    private int feesPayer;
    private boolean shippingEnabled;
    private boolean dynamicAmountCalculationEnabled;

    public static PayPal getInstance() {
        return instance;
    }

    public static PayPal initWithAppID(Context context, String appId, int environment) {
        instance = new PayPal();
        return instance;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setFeesPayer(int feesPayer) {
        this.feesPayer = feesPayer;
    }

    public void setShippingEnabled(boolean shippingEnabled) {
        this.shippingEnabled = shippingEnabled;
    }

    public void setDynamicAmountCalculationEnabled(boolean enabled) {
        this.dynamicAmountCalculationEnabled = enabled;
    }

    public CheckoutButton getCheckoutButton(Context context, int buttonType, int textType) {
        return new CheckoutButton(context);
    }

    /** The checkout screen for the payment; it answers RESULT_CANCELED. */
    public Intent checkout(PayPalAdvancedPayment payment, Context context) {
        return new Intent(context, PayPalActivity.class)
                .putExtra(PayPalActivity.EXTRA_CURRENCY, payment.currencyType)
                .putExtra(PayPalActivity.EXTRA_RECEIVERS, payment.getReceivers().size());
    }
}
