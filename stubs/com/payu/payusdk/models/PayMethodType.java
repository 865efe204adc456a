// Stand-in for the PayU SDK com.payu.payusdk.models.PayMethodType: the payment method sent as PAY_METHOD in a LiveUpdate order.
package com.payu.payusdk.models;

public enum PayMethodType {
    CCVISAMC,
    QIWI,
    WEBMONEY,
    EUROSET_SVYAZNOI
}
