/*
 * Stand-in for the Fabric Answers SDK's add-to-cart event, which no registry serves.
 */
package com.crashlytics.android.answers;

import java.math.BigDecimal;
import java.util.Currency;

/**
 * An item was put in the cart.
 */
public class AddToCartEvent extends AnswersEvent<AddToCartEvent> {

    public AddToCartEvent() {
        super("addToCart");
    }

    public AddToCartEvent putCurrency(Currency currency) {
        return put("currency", currency.getCurrencyCode());
    }

    public AddToCartEvent putItemId(String itemId) {
        return put("itemId", itemId);
    }

    public AddToCartEvent putItemName(String itemName) {
        return put("itemName", itemName);
    }

    public AddToCartEvent putItemType(String itemType) {
        return put("itemType", itemType);
    }

    public AddToCartEvent putItemPrice(BigDecimal itemPrice) {
        return put("itemPrice", itemPrice);
    }
}
