/*
 * A serializable class without fields; its instances hold no values.
 */
package models

import java.io.Serializable

class PriceModel : Serializable
