/*
 * Stand-in for the Fabric Answers SDK's start-checkout event, which no registry serves.
 */
package com.crashlytics.android.answers;

import java.math.BigDecimal;
import java.util.Currency;

/**
 * A checkout was started.
 */
public class StartCheckoutEvent extends AnswersEvent<StartCheckoutEvent> {

    public StartCheckoutEvent() {
        super("startCheckout");
    }

    public StartCheckoutEvent putCurrency(Currency currency) {
        return put("currency", currency.getCurrencyCode());
    }

    public StartCheckoutEvent putItemCount(int itemCount) {
        return put("itemCount", itemCount);
    }

    public StartCheckoutEvent putTotalPrice(BigDecimal totalPrice) {
        return put("totalPrice", totalPrice);
    }
}
