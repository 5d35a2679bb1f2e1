/*
 * Holds one purchase's product id, cost, currency and user id, fixed when it is built, and turns
 * them into a JSON object under the keys productId, cost, currency and userId.
 */
package com.quatetia.sdk;

import org.json.JSONException;
import org.json.JSONObject;

/** One purchase: the product, its cost and currency, and the extra value handed back to the game's server. */
public class PaymentParam {
    private final String productId;
    /**
     * Cost is kept as text, not as a number, so it goes into the JSON as a string.
     */
    private final String cost;
    private final String currency;
    private final String userId;

    public PaymentParam(String productId, String cost, String currency, String userId) {
        this.productId = productId;
        this.cost = cost;
        this.currency = currency;
        this.userId = userId;
    }

    public String getProductId() {
        return productId;
    }

    public String getCost() {
        return cost;
    }

    public String getCurrency() {
        return currency;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * A null field is left out of the object, because org.json's put with a null value removes the
     * key; the result can then have fewer than four keys.
     */
    public JSONObject toJSON() {
        JSONObject json = new JSONObject();
        try {
            json.put("productId", productId);
            json.put("cost", cost);
            json.put("currency", currency);
            json.put("userId", userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
