// Stand-in for the PayU SDK com.payu.payusdk.models.lu.LUProduct: one line of a LiveUpdate order.
package com.payu.payusdk.models.lu;

public class LUProduct {

    final String name;
    final String code;
    final double price;
    final int quantity;
    final String vat;

    public LUProduct(String name, String code, double price, int quantity, String vat) {
        this.name = name;
        this.code = code;
        this.price = price;
        this.quantity = quantity;
        this.vat = vat;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public double getPrice() {
        return price;
    }

    public int getQuantity() {
        return quantity;
    }

    public String getVat() {
        return vat;
    }
}
