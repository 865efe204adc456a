// Stand-in for the PayU SDK com.payu.payusdk.models.CountryCode: the buyer's country sent as BILL_COUNTRYCODE.
package com.payu.payusdk.models;

public enum CountryCode {
    DE,
    RU
}
