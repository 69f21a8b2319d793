// Stand-in for PayPal MPL's receiver of a chained payment.
package com.paypal.android.MEP;

import java.math.BigDecimal;

public class PayPalReceiverDetails {
    String recipient;
    String merchantName;
    boolean isPrimary;
    BigDecimal subtotal;

    public void setRecipient(String recipient) {
        this.recipient = recipient;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public void setIsPrimary(boolean isPrimary) {
        this.isPrimary = isPrimary;
    }

    public void setSubtotal(BigDecimal subtotal) {
        this.subtotal = subtotal;
    }
}
