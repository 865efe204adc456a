// Stand-in for the PayU SDK com.payu.payusdk.utils.EncodeUtils: turns the order form text into the bytes WebView.postUrl sends.
package com.payu.payusdk.utils;

import java.io.UnsupportedEncodingException;

public final class EncodeUtils {

    private EncodeUtils() {
    }

    /** The text in the named charset; the platform charset when that one is unknown; empty for null. */
    public static byte[] getBytes(String data, String charset) {
        if (data == null) return new byte[0];
        try {
            return data.getBytes(charset);
        } catch (UnsupportedEncodingException e) {
            return data.getBytes();
        }
    }
}
