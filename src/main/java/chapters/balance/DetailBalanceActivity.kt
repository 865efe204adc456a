/*
 * Shows the client's balance and starts a top-up payment. onCreate reads the stored client id and
 * asks the presenter for the balance, which comes back through updateBalance. A payment-method
 * button checks that the sum field is not empty and asks the presenter to create a payment. The
 * presenter's paymentCreated callback parses the sum and opens the payment screen with
 * PAY_REQUEST_CODE. onActivityResult uses that code to pick up the outcome and close the screen,
 * confirm success in a dialog, or show an error.
 */
package chapters.balance

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem

import chapters.balance.mvp.presenter.DetailBalancePresenter
import chapters.balance.mvp.view.DetailBalanceView
import chapters.balance.payu.PaymentViaLUActivity
import chapters.tariff.getCurrentTariff

import com.zaldavio.kutility.ext.onClick
import com.zaldavio.kutility.ext.stringText
import com.zaldavio.kutility.metrica.PaymentViewEvent
import com.zaldavio.kutility.metrica.StatHelper
import com.app.voipscan.R
import com.arellomobile.mvp.presenter.InjectPresenter
import com.payu.payusdk.models.PayMethodType

import instruments.extensions.showHomeBtn

import kotlinx.android.synthetic.main.activity_balance_detailed.*

import models.Balance

import storage.DataStorageManager

import ui.BaseVSActivity

class DetailBalanceActivity : BaseVSActivity(), DetailBalanceView {

    companion object {

        /**
         * The setter is private, so the value can be read from outside but changed only inside
         * this class. onActivityResult compares incoming results against it.
         */
        var PAY_REQUEST_CODE: Int = 12345
            private set

        @JvmStatic
        fun launch(context: Context) {
            context.startActivity(Intent(context, DetailBalanceActivity::class.java))
        }
    }

    @InjectPresenter
    lateinit var presenter: DetailBalancePresenter

    override fun paymentCreated(paymentId: Int, type: PayMethodType) {
        val sum = edtSumInput.stringText().toDoubleOrNull()
        if (sum == null) {
            toast(R.string.sum_input_err)
            return
        }

        // The payment-view event is sent only when the sum is a number.
        reportPaymentViewEvent()

        PaymentViaLUActivity.navigate(this, paymentId = paymentId, sum = sum, requestCode = PAY_REQUEST_CODE, payMethod = type)
    }

    private fun reportPaymentViewEvent() {
        StatHelper.sendEvent(PaymentViewEvent(this))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_balance_detailed)
        title = getString(R.string.key_balance)
        supportActionBar?.showHomeBtn()

        // The same stored client id is read again in openPaymentScreen for each payment request.
        val clientCredentialsId: String = DataStorageManager.getPreferenceStorage(this).clientAuthId
        presenter.getBalance(clientCredentialsId)

        initListeners()
    }

    override fun updateBalance(balance: Balance) {
        // If the balance string cannot be parsed, the value shown is 0 rather than an error.
        val balanceValue = balance.balance.toFloatOrNull() ?: 0f
        tvBalanceValue.text = getString(R.string.key_balance_pattern, balanceValue, getCurrentTariff())
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        return when (item?.itemId) {
            android.R.id.home -> {
                finish()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Request errors reported by the presenter produce no visible change on this screen.
     */
    override fun onRequestError(throwable: Throwable) {}

    private fun initListeners() {
        // Each button passes its own PayMethodType. That type comes back unchanged through
        // paymentCreated to the payment screen.
        pay_type_visa.onClick { openPaymentScreen(PayMethodType.CCVISAMC) }
        pay_type_qiwi.onClick { openPaymentScreen(PayMethodType.QIWI) }
        pay_type_webmoney.onClick { openPaymentScreen(PayMethodType.WEBMONEY) }
        pay_type_euroset.onClick { openPaymentScreen(PayMethodType.EUROSET_SVYAZNOI) }
    }

    private fun openPaymentScreen(type: PayMethodType) {
        val sumStr = edtSumInput.stringText()
        if (sumStr.isEmpty()) {
            toastLng(R.string.sum_input_err)
            return
        }
        presenter.requestPayment(DataStorageManager.getPreferenceStorage(this).clientAuthId, payType = type)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled payment closes this screen at once. A successful one closes it only after
        // the user confirms the dialog. Any other result code shows an error and leaves the screen
        // open. Each branch acts only on PAY_REQUEST_CODE.
        when (resultCode) {
            RESULT_CANCELED -> {
                if (requestCode == PAY_REQUEST_CODE) finish()
            }
            RESULT_OK -> {
                if (requestCode == PAY_REQUEST_CODE) {
                    AlertDialog.Builder(this)
                            .setTitle(R.string.payment_success)
                            .setMessage(R.string.payment_timing_message)
                            .setPositiveButton(R.string.action_proceed) { _, _ -> finish() }
                            .create()
                            .show()
                }
            }
            else -> {
                if (requestCode == PAY_REQUEST_CODE) {
                    toastLng(R.string.payment_error)
                }
                return
            }
        }

    }

}
