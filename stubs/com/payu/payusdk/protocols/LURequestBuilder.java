// Stand-in for the PayU SDK com.payu.payusdk.protocols.LURequestBuilder: builds the signed LiveUpdate order form posted to PayU.
package com.payu.payusdk.protocols;

import com.payu.payusdk.models.CountryCode;
import com.payu.payusdk.models.PayMethodType;
import com.payu.payusdk.models.PriceCurrency;
import com.payu.payusdk.models.lu.LUProduct;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * build() gives the form as application/x-www-form-urlencoded text (MERCHANT, ORDER_REF, ORDER_DATE,
 * the ORDER_P*[] product lines, ORDER_SHIPPING, PRICES_CURRENCY, ORDER_TIMEOUT, PAY_METHOD, BILL_*)
 * ending with ORDER_HASH: the HMAC-MD5, keyed with the merchant's secret key, of each signed value
 * preceded by its length in bytes.
 */
public class LURequestBuilder {

    private final String secretKey;
    private String merchantId;
    private String orderExternalNumber;
    private String orderDate;
    private final List<LUProduct> products = new ArrayList<>();
    private Long orderShipping;
    private PriceCurrency priceCurrency;
    private Long orderTimeout;
    private String billFirstName;
    private String billLastName;
    private String billEmail;
    private String billPhoneNumber;
    private CountryCode billCountryCode;
    private PayMethodType paymentMethod;

    public LURequestBuilder(String secretKey) {
        this.secretKey = secretKey;
    }

    public LURequestBuilder setMerchantId(String merchantId) {
        this.merchantId = merchantId;
        return this;
    }

    public LURequestBuilder setOrderExternalNumber(String orderExternalNumber) {
        this.orderExternalNumber = orderExternalNumber;
        return this;
    }

    /** yyyy-MM-dd or yyyy-MM-dd HH:mm:ss. */
    public LURequestBuilder setOrderDate(String orderDate) {
        this.orderDate = orderDate;
        return this;
    }

    public LURequestBuilder addProducts(List<LUProduct> products) {
        if (products != null) this.products.addAll(products);
        return this;
    }

    public LURequestBuilder setOrderShipping(Long orderShipping) {
        this.orderShipping = orderShipping;
        return this;
    }

    public LURequestBuilder setPriceCurrency(PriceCurrency priceCurrency) {
        this.priceCurrency = priceCurrency;
        return this;
    }

    public LURequestBuilder setOrderTimeout(Long orderTimeout) {
        this.orderTimeout = orderTimeout;
        return this;
    }

    public LURequestBuilder setBillFirstName(String billFirstName) {
        this.billFirstName = billFirstName;
        return this;
    }

    public LURequestBuilder setBillLastName(String billLastName) {
        this.billLastName = billLastName;
        return this;
    }

    public LURequestBuilder setBillEmail(String billEmail) {
        this.billEmail = billEmail;
        return this;
    }

    public LURequestBuilder setBillPhoneNumber(String billPhoneNumber) {
        this.billPhoneNumber = billPhoneNumber;
        return this;
    }

    public LURequestBuilder setBillCountryCode(CountryCode billCountryCode) {
        this.billCountryCode = billCountryCode;
        return this;
    }

    public LURequestBuilder setPaymentMethod(PayMethodType paymentMethod) {
        this.paymentMethod = paymentMethod;
        return this;
    }

    public String build() {
        StringBuilder form = new StringBuilder();
        StringBuilder signed = new StringBuilder();
        field(form, signed, "MERCHANT", merchantId, true);
        field(form, signed, "ORDER_REF", orderExternalNumber, true);
        field(form, signed, "ORDER_DATE", orderDate, true);
        for (LUProduct p : products) field(form, signed, "ORDER_PNAME[]", p.getName(), true);
        for (LUProduct p : products) field(form, signed, "ORDER_PCODE[]", p.getCode(), true);
        for (LUProduct p : products) field(form, signed, "ORDER_PRICE[]", amount(p.getPrice()), true);
        for (LUProduct p : products) field(form, signed, "ORDER_QTY[]", String.valueOf(p.getQuantity()), true);
        for (LUProduct p : products) field(form, signed, "ORDER_VAT[]", p.getVat(), true);
        field(form, signed, "ORDER_SHIPPING", orderShipping == null ? null : String.valueOf(orderShipping), true);
        field(form, signed, "PRICES_CURRENCY", priceCurrency == null ? null : priceCurrency.name(), true);
        field(form, signed, "PAY_METHOD", paymentMethod == null ? null : paymentMethod.name(), true);
        field(form, signed, "ORDER_TIMEOUT", orderTimeout == null ? null : String.valueOf(orderTimeout), false);
        field(form, signed, "BILL_FNAME", billFirstName, false);
        field(form, signed, "BILL_LNAME", billLastName, false);
        field(form, signed, "BILL_EMAIL", billEmail, false);
        field(form, signed, "BILL_PHONE", billPhoneNumber, false);
        field(form, signed, "BILL_COUNTRYCODE", billCountryCode == null ? null : billCountryCode.name(), false);
        field(form, new StringBuilder(), "ORDER_HASH", hmacMd5(signed.toString()), false);
        return form.toString();
    }

    private static String amount(double price) {
        return String.format(Locale.US, "%.2f", price);
    }

    /** Adds name=value to the form (skipping a null value) and, when signed, its length and value to the hashed text. */
    private static void field(StringBuilder form, StringBuilder signed, String name, String value, boolean sign) {
        if (value == null) return;
        if (form.length() > 0) form.append('&');
        form.append(encode(name)).append('=').append(encode(value));
        if (sign) signed.append(value.getBytes(StandardCharsets.UTF_8).length).append(value);
    }

    private static String encode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private String hmacMd5(String text) {
        try {
            Mac mac = Mac.getInstance("HmacMD5");
            byte[] key = (secretKey == null ? "" : secretKey).getBytes(StandardCharsets.UTF_8);
            mac.init(new SecretKeySpec(key.length == 0 ? new byte[1] : key, "HmacMD5"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format(Locale.US, "%02x", b & 0xff));
            }
            return hex.toString();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("HmacMD5 is not available", e);
        }
    }
}
