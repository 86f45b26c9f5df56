package com.quaradex.stefano.lapse2.billing;

import java.util.HashMap;
import java.util.Map;

/**
 * Part of the in-app billing stand-in (see BillingHelper): the purchases a user owns, by SKU.
 */
public class Inventory {

    private final Map<String, Purchase> purchases = new HashMap<>();

    public Inventory(Purchase... owned) {
        for (Purchase purchase : owned) {
            purchases.put(purchase.getSku(), purchase);
        }
    }

    public Purchase getPurchase(String sku) {
        return purchases.get(sku);
    }
}
