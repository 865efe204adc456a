/*
 * Serializable holder for a filter, with es and name defaulting to true and "chat-template".
 */
package network.requests

import java.io.Serializable

class B2CFindOrgParams(val filter: String, val es: Boolean = true, val name: String = "chat-template") : Serializable
