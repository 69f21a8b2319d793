// Stand-in for PayPal MPL's checkout button: a plain button with the word "PayPal".
package com.paypal.android.MEP;

import android.content.Context;
import android.widget.Button;

public class CheckoutButton extends Button {
    public CheckoutButton(Context context) {
        super(context);
        setText("PayPal");
    }
}
