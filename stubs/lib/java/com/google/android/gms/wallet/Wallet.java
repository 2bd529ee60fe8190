/*
 * Stand-in for Google Pay (com.google.android.gms.wallet): no Google Play services wallet is on this
 * device, so the client is never ready to pay and a payment request fails with API_UNAVAILABLE.
 */
package com.google.android.gms.wallet;

import android.app.Activity;

public final class Wallet {
    public static final class WalletOptions {
        final int environment;

        WalletOptions(int environment) {
            this.environment = environment;
        }

        public static final class Builder {
            private int environment = WalletConstants.ENVIRONMENT_PRODUCTION;

            public Builder setEnvironment(int environment) {
                this.environment = environment;
                return this;
            }

            public WalletOptions build() {
                return new WalletOptions(environment);
            }
        }
    }

    private Wallet() {
    }

    public static PaymentsClient getPaymentsClient(Activity activity, WalletOptions options) {
        return new PaymentsClient(activity, options);
    }
}
