/*
 * Serializable holder for an account balance kept as text, empty until set.
 */
package models

import java.io.Serializable

class Balance : Serializable {
    var balance: String = ""
}
