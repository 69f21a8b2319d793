// Stand-in for Braintree's drop-in screen: nothing can be paid here, so it answers cancelled
// with no data, as the real one does when the buyer backs out.
package com.braintreepayments.api.dropin;

import android.app.Activity;
import android.os.Bundle;

public class DropInActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
