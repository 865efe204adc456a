// Stand-in for the Linphone SDK 4.x org.linphone.core.Address: a parsed SIP address ("Name" <sip:user@host:port;params>).
package org.linphone.core;

/**
 * Made by Factory.createAddress and Core.interpretUrl. Only the parts the app reads or sets are
 * kept: scheme, user, host, port, URI parameters and display name.
 */
public class Address {

    private final String scheme;
    private final String username;
    private final String domain;
    private final int port;
    private final String uriParams;
    private volatile String displayName;

    private Address(String scheme, String username, String domain, int port, String uriParams, String displayName) {
        this.scheme = scheme;
        this.username = username;
        this.domain = domain;
        this.port = port;
        this.uriParams = uriParams;
        this.displayName = displayName;
    }

    /**
     * Parses "sip:user@host[:port][;params]", optionally as "Display Name" <uri> or Display <uri>.
     * Returns null when the text is not a sip/sips address with a host.
     */
    static Address parse(String text) {
        if (text == null) return null;
        String s = text.trim();
        String display = null;
        int lt = s.indexOf('<');
        if (lt >= 0) {
            int gt = s.indexOf('>', lt);
            if (gt < 0) return null;
            display = s.substring(0, lt).trim();
            if (display.length() >= 2 && display.startsWith("\"") && display.endsWith("\"")) {
                display = display.substring(1, display.length() - 1);
            }
            if (display.isEmpty()) display = null;
            s = s.substring(lt + 1, gt).trim();
        }
        int colon = s.indexOf(':');
        if (colon <= 0) return null;
        String scheme = s.substring(0, colon).toLowerCase();
        if (!scheme.equals("sip") && !scheme.equals("sips")) return null;
        String rest = s.substring(colon + 1);
        String params = null;
        int semi = rest.indexOf(';');
        if (semi >= 0) {
            params = rest.substring(semi + 1);
            rest = rest.substring(0, semi);
        }
        String user = null;
        int at = rest.lastIndexOf('@');
        if (at >= 0) {
            user = rest.substring(0, at);
            rest = rest.substring(at + 1);
            if (user.isEmpty()) user = null;
        }
        int port = 0;
        int portColon = rest.lastIndexOf(':');
        if (portColon >= 0 && rest.indexOf(']') < portColon) {
            try {
                port = Integer.parseInt(rest.substring(portColon + 1));
            } catch (NumberFormatException e) {
                return null;
            }
            rest = rest.substring(0, portColon);
        }
        if (rest.isEmpty() || rest.contains(" ")) return null;
        return new Address(scheme, user, rest, port, params, display);
    }

    public String getUsername() {
        return username;
    }

    /** The host, without the port. */
    public String getDomain() {
        return domain;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    /** host[:port], as written in the URI. */
    String hostPort() {
        return port > 0 ? domain + ":" + port : domain;
    }

    /** The URI alone: scheme:user@host[:port][;params]. */
    public String asStringUriOnly() {
        StringBuilder sb = new StringBuilder(scheme).append(':');
        if (username != null) sb.append(username).append('@');
        sb.append(domain);
        if (port > 0) sb.append(':').append(port);
        if (uriParams != null) sb.append(';').append(uriParams);
        return sb.toString();
    }

    /** The whole address, with the display name in quotes when there is one. */
    public String asString() {
        String dn = displayName;
        if (dn == null || dn.isEmpty()) return asStringUriOnly();
        return "\"" + dn + "\" <" + asStringUriOnly() + ">";
    }

    @Override
    public String toString() {
        return asString();
    }
}
