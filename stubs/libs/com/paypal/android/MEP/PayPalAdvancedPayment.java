// Stand-in for PayPal MPL's chained payment: the currency, memo, merchant and receivers.
package com.paypal.android.MEP;

import java.util.ArrayList;

public class PayPalAdvancedPayment {
    String currencyType;
    String memo;
    String merchantName;
    private final ArrayList<PayPalReceiverDetails> receivers = new ArrayList<>();

    public void setCurrencyType(String currencyType) {
        this.currencyType = currencyType;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public ArrayList<PayPalReceiverDetails> getReceivers() {
        return receivers;
    }
}
