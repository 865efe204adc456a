/*
 * Serializable holder of an assignee, info, a float price and a date string.
 */
package network.requests

import java.io.Serializable

class NewFeedRequest(val assignee: String, val info: String, val price: Float, val date: String) : Serializable
