// Stand-in for the PayU SDK com.payu.payusdk.models.PriceCurrency: the order currency sent as PRICES_CURRENCY.
package com.payu.payusdk.models;

public enum PriceCurrency {
    EUR,
    RUB
}
