/* Stand-in for Google Pay: a payment request, kept as the JSON it was made from. */
package com.google.android.gms.wallet;

public final class PaymentDataRequest {
    final String json;

    private PaymentDataRequest(String json) {
        this.json = json;
    }

    public static PaymentDataRequest fromJson(String json) {
        return new PaymentDataRequest(json);
    }
}
