// Stand-in for the Linphone SDK 4.x org.linphone.core.AuthInfo: credentials the Core answers a registrar's challenge with.
package org.linphone.core;

/**
 * Made by Factory.createAuthInfo and given to Core.addAuthInfo. A registration succeeds when the
 * core holds an AuthInfo whose username is the proxy identity's and whose domain and realm, when
 * set, are the proxy config's.
 */
public class AuthInfo {

    private final String username;
    private final String password;
    private final String realm;
    private final String domain;

    AuthInfo(String username, String password, String realm, String domain) {
        this.username = username;
        this.password = password;
        this.realm = realm;
        this.domain = domain;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    boolean sameAccount(AuthInfo other) {
        return same(username, other.username) && same(domain, other.domain);
    }

    private static boolean same(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    boolean matches(ProxyConfig cfg) {
        Address identity = cfg.getIdentityAddress();
        if (identity == null || username == null || !username.equals(identity.getUsername())) return false;
        if (domain != null && !domain.equals(identity.getDomain())) return false;
        return realm == null || cfg.getRealm() == null || realm.equals(cfg.getRealm());
    }

    @Override
    public String toString() {
        return "AuthInfo[" + username + "@" + domain + "]";
    }
}
