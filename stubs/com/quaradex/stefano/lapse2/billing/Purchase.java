package com.quaradex.stefano.lapse2.billing;

/**
 * Part of the in-app billing stand-in (see BillingHelper): a purchase of one SKU.
 */
public class Purchase {

    private final String sku;

    public Purchase(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }
}
