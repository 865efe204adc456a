package models

import java.io.Serializable

/**
 * The price of a call to one number (getClientRatePrice).
 */
class CalledPrice : Serializable {
    var price: Float = 0f
}
