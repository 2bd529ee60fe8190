/* Stand-in for Google Play Billing: a product as the store lists it (none is listed here). */
package com.android.billingclient.api;

import java.util.List;

public final class ProductDetails {
    /**
     * This holds only the offer token, unlike Play Billing's SubscriptionOfferDetails, which also
     * gives the base plan, pricing phases and offer tags.
     */
    public static final class SubscriptionOfferDetails {
        private final String offerToken;

        SubscriptionOfferDetails(String offerToken) {
            this.offerToken = offerToken;
        }

        public String getOfferToken() {
            return offerToken;
        }
    }

    private final String productId;
    private final String name;
    private final List<SubscriptionOfferDetails> offers;

    ProductDetails(String productId, String name, List<SubscriptionOfferDetails> offers) {
        this.productId = productId;
        this.name = name;
        this.offers = offers;
    }

    public String getProductId() {
        return productId;
    }

    public String getName() {
        return name;
    }

    public List<SubscriptionOfferDetails> getSubscriptionOfferDetails() {
        return offers;
    }
}
