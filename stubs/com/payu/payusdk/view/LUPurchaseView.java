// Stand-in for the PayU SDK com.payu.payusdk.view.LUPurchaseView: the WebView that posts a LiveUpdate order to PayU; here the billing always answers "not paid".
package com.payu.payusdk.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.payu.payusdk.rest.PAYURestConfig;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

/**
 * Subclasses learn where the payment went by overriding onPageStarted/onPageFinished, which this
 * view calls for every page it loads. An order posted to PAYURestConfig.SUBMIT_ORDER_LU_URL never
 * reaches a payment network: on the main thread, after postUrl returns, the view reports the
 * submit page and then PayU's pay-error page (…/order/payu.php?action=pay-error), and shows a
 * short "not paid" page. It never reports pay-finish.
 */
public class LUPurchaseView extends WebView {

    private static final String TAG = "LUPurchaseView";
    private static final String PAY_ERROR_URL = "https://secure.payu.ru/order/payu.php?action=pay-error";

    public LUPurchaseView(Context context) {
        super(context);
        init();
    }

    public LUPurchaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                LUPurchaseView.this.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                LUPurchaseView.this.onPageFinished(view, url);
            }
        });
    }

    /** Called when a page starts loading; the base view does nothing. */
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
    }

    /** Called when a page has loaded; the base view does nothing. */
    public void onPageFinished(WebView view, String url) {
    }

    @Override
    public void postUrl(String url, byte[] postData) {
        if (!PAYURestConfig.SUBMIT_ORDER_LU_URL.equals(url)) {
            super.postUrl(url, postData);
            return;
        }
        String order = field(postData, "ORDER_REF");
        Log.i(TAG, "Order " + order + " submitted; the billing stand-in leaves it unpaid");
        new Handler(Looper.getMainLooper()).post(() -> {
            onPageStarted(this, url, null);
            onPageFinished(this, url);
            onPageStarted(this, PAY_ERROR_URL, null);
            loadDataWithBaseURL(null, "<html><body><p>Order " + escape(order)
                    + " was not paid.</p></body></html>", "text/html", "UTF-8", null);
            onPageFinished(this, PAY_ERROR_URL);
        });
    }

    /** The first value of a form field in url-encoded post data, or null. */
    private static String field(byte[] postData, String name) {
        if (postData == null) return null;
        for (String pair : new String(postData, StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) continue;
            try {
                if (name.equals(URLDecoder.decode(pair.substring(0, eq), "UTF-8"))) {
                    return URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                }
            } catch (java.io.UnsupportedEncodingException | IllegalArgumentException e) {
                return null;
            }
        }
        return null;
    }

    private static String escape(String text) {
        if (text == null) return "";
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
