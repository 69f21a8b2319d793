// Stand-in for PayPal MPL's checkout screen: nothing can be paid here, so it answers cancelled.
package com.paypal.android.MEP;

import android.app.Activity;
import android.os.Bundle;

public class PayPalActivity extends Activity {
    public static final String EXTRA_CURRENCY = "com.paypal.android.CURRENCY";
    public static final String EXTRA_RECEIVERS = "com.paypal.android.RECEIVERS";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
