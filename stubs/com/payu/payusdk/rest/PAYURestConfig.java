// Stand-in for the PayU SDK com.payu.payusdk.rest.PAYURestConfig: PayU's addresses.
package com.payu.payusdk.rest;

public final class PAYURestConfig {

    /** Where a LiveUpdate order form is posted (LUPurchaseView.postUrl). */
    public static final String SUBMIT_ORDER_LU_URL = "https://secure.payu.ru/order/lu.php";

    private PAYURestConfig() {
    }
}
