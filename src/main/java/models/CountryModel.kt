/*
 * A serializable class with no fields, so instances carry no data.
 */
package models

import java.io.Serializable

class CountryModel : Serializable
