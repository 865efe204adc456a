/*
 * A PayU LU purchase web view that watches page navigation and reports the payment outcome to the
 * listener given to setListener.
 */
package chapters.balance.mvp.view

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.webkit.WebView

import com.zaldavio.kutility.log.L
import com.payu.payusdk.view.LUPurchaseView

class MelroDorLUPurchaseView : LUPurchaseView {

    /**
     * Stays null until setListener is called, so any outcome seen before then is dropped.
     */
    private var listener: LUPaymentResult? = null
    private var localContext: Context? = null

    fun setListener(listener: LUPaymentResult) {
        this.listener = listener
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        localContext = context
    }

    constructor(context: Context) : super(context) {
        localContext = context
    }

    override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
        L.e("LUPurchaseView", "Started: $url")
        // The payment outcome is detected by the page PayU navigates to
        if (url.equals("https://secure.payu.ru/order/payu.php?action=pay-finish")) {
            listener?.onPaymentFinished()
        }

        if (url.equals("https://secure.payu.ru/order/payu.php?action=pay-error")) {
            listener?.onPaymentError()
        }
    }



    override fun onPageFinished(view: WebView, url: String) {

    }
}
