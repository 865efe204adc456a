/*
 * Runs a PayU LU payment for an order created elsewhere and returns the outcome as an activity
 * result. navigate packs the order id, sum and pay method into an intent. onCreate reads them back
 * and calls initLU, which checks the id, builds the order request from the extras and the stored
 * user profile, and posts it to the purchase web view. The view's listener then maps the finish
 * page to RESULT_OK and the error page to RESULT_FIRST_USER, while the back button gives
 * RESULT_CANCELED.
 */
package chapters.balance.payu

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import chapters.balance.mvp.view.LUPaymentResult
import chapters.balance.mvp.view.MelroDorLUPurchaseView
import chapters.tariff.Tariff

import com.zaldavio.kutility.log.L
import com.zaldavio.kutility.metrica.PaymentPayEvent
import com.zaldavio.kutility.metrica.StatHelper
import com.app.voipscan.R
import com.payu.payusdk.models.CountryCode
import com.payu.payusdk.models.PayMethodType
import com.payu.payusdk.models.PriceCurrency
import com.payu.payusdk.models.lu.LUProduct
import com.payu.payusdk.protocols.LURequestBuilder
import com.payu.payusdk.rest.PAYURestConfig
import com.payu.payusdk.utils.EncodeUtils

import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import storage.DataStorageManager

import ui.BaseVSActivity

class PaymentViaLUActivity : BaseVSActivity() {

    private var purchaseView: MelroDorLUPurchaseView? = null
    /**
     * -1 marks a missing order id. It is the same default passed to getIntExtra, so initLU can
     * detect an intent without the extra.
     */
    private var orderId: Int = -1
    /**
     * Used both as the single product's price and as the sum reported to analytics on success.
     */
    private var orderSum: Double = 0.0

    override fun onBackPressed() {
        setResult(Activity.RESULT_CANCELED)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_payment_via_lu)
        purchaseView = findViewById(R.id.payu_web_view) as MelroDorLUPurchaseView
        orderId = intent.getIntExtra(EXTRA_ORDER_ID, -1)
        orderSum = intent.getDoubleExtra(EXTRA_ORDER_SUM, 0.0)

        initLU()
    }

    private fun initLU() {
        // Without a valid order id no request is built. The user sees a connection error message
        // and the screen closes without setting a result, so the caller gets RESULT_CANCELED.
        if (orderId == -1) {
            L.e("Payment", "order id is invalid")
            showMessage(R.string.err_host_connection_failed)
            finish()
            return
        }

        val products = ArrayList<LUProduct>()
        // The whole order is one product with quantity 1 priced at orderSum.
        products.add(LUProduct("Telecommunication services", "Payment", orderSum, 1, "0"))

        val preferenceStorage = DataStorageManager.getPreferenceStorage(this)

        val tariff = DataStorageManager.getPreferenceStorage(this).userTariff

        val currentDate = Calendar.getInstance()
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())

        val body = LURequestBuilder("YOUR_PAYU_SECRET_KEY")
                .setMerchantId("YOUR_MERCHANT_ID")
                .setOrderExternalNumber(orderId.toString())
                .setOrderDate(simpleDateFormat.format(currentDate.time))
                .addProducts(products)
                .setOrderShipping(0L)
                .setPriceCurrency(if (tariff == Tariff.EU) PriceCurrency.EUR else PriceCurrency.RUB)
                .setOrderTimeout(20000L)
                .setBillFirstName(preferenceStorage.userFirstName)
                .setBillLastName(preferenceStorage.userLastName)
                .setBillEmail(preferenceStorage.userEmail)
                .setBillPhoneNumber(preferenceStorage.userPhone)
                .setBillCountryCode(if (tariff == Tariff.EU) CountryCode.DE else CountryCode.RU)
                .setPaymentMethod(intent.getSerializableExtra(EXTRA_PAY_TYPE) as PayMethodType)
                .build()

        val encodeData = EncodeUtils.getBytes(body, "UTF-8")
        // The listener is attached before postUrl, so it is already in place when the posted form
        // reaches its result pages.
        purchaseView?.setListener(object : LUPaymentResult {
            override fun onPaymentFinished() {
                reportPaymentEvent(orderSum.toString())
                setResult(Activity.RESULT_OK)
                finish()
            }

            override fun onPaymentError() {
                // Not RESULT_CANCELED, which means the user backed out: the balance screen shows
                // its payment error for any other code.
                setResult(Activity.RESULT_FIRST_USER)
                finish()
            }

        })
        purchaseView?.postUrl(PAYURestConfig.SUBMIT_ORDER_LU_URL, encodeData)
    }

    private fun reportPaymentEvent(sum: String) {
        val event = PaymentPayEvent(this, sum)
        StatHelper.sendEvent(event)
    }

    companion object {

        private val EXTRA_ORDER_ID = "order_id"
        private val EXTRA_ORDER_SUM = "order_sum"
        private val EXTRA_PAY_TYPE = "pay_type"

        fun navigate(context: Activity, paymentId: Int, sum: Double, payMethod: PayMethodType, requestCode: Int) {
            val intent = Intent(context, PaymentViaLUActivity::class.java)
            intent.putExtra(EXTRA_ORDER_ID, paymentId)
            intent.putExtra(EXTRA_ORDER_SUM, sum)
            // The cast picks the Serializable putExtra overload, which matches the
            // getSerializableExtra call in initLU.
            intent.putExtra(EXTRA_PAY_TYPE, payMethod as Serializable)
            context.startActivityForResult(intent, requestCode)
        }
    }
}
