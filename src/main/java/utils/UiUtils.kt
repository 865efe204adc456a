package utils

/**
 * Helpers for SIP ids as the SIP engine reports them: "sip:7@127.0.0.1:8001", possibly with a
 * display name and angle brackets ("\"7\" <sip:7@127.0.0.1:8001;transport=udp>") or parameters.
 */
object UiUtils {

    /**
     * The host part with its port: "sip:7@127.0.0.1:8001" gives "127.0.0.1:8001".
     */
    fun extractSipDomainFromSipId(sipId: String): String {
        val address = bareAddress(sipId)
        return if (address.contains('@')) address.substringAfter('@') else address
    }

    /**
     * The user part: "sip:7@127.0.0.1:8001" gives "7".
     */
    fun extractCalleeFromSipId(sipId: String): String = bareAddress(sipId).substringBefore('@')

    /**
     * "user@host:port" without scheme, display name, brackets, parameters or headers.
     */
    private fun bareAddress(sipId: String): String {
        var address = sipId.trim()
        if (address.contains('<')) {
            address = address.substringAfter('<').substringBefore('>')
        }
        address = address.removePrefix("sips:").removePrefix("sip:")
        return address.substringBefore(';').substringBefore('?')
    }
}
