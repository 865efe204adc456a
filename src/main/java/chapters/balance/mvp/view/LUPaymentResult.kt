package chapters.balance.mvp.view

/**
 * Outcome of a PayU LiveUpdate payment, reported by [MelroDorLUPurchaseView] from the page PayU
 * navigates to.
 */
interface LUPaymentResult {
    fun onPaymentFinished()

    fun onPaymentError()
}
