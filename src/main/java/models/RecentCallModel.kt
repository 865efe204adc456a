/*
 * An empty serializable type: no properties, so nothing is stored.
 */
package models

import java.io.Serializable

class RecentCallModel : Serializable
