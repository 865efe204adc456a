// Stand-in for the Linphone SDK 4.x org.linphone.core.ProxyConfig: one SIP account (identity, proxy, register flag) and its registration state.
package org.linphone.core;

/**
 * Made by Core.createProxyConfig. Changes are made between edit() and done(); done() on a config
 * already added to its core makes the core register (or unregister) it again on its next iterate().
 */
public class ProxyConfig {

    private final Core core;
    private volatile Address identityAddress;
    private volatile String serverAddr;
    private volatile boolean registerEnabled;
    private volatile String realm;
    private volatile RegistrationState state = RegistrationState.None;

    ProxyConfig(Core core) {
        this.core = core;
    }

    public void edit() {
        // Nothing is sent while editing: the changes take effect in done().
    }

    public void done() {
        core.proxyConfigChanged(this);
    }

    public Address getIdentityAddress() {
        return identityAddress;
    }

    public void setIdentityAddress(Address identityAddress) {
        this.identityAddress = identityAddress;
    }

    public String getServerAddr() {
        return serverAddr;
    }

    public void setServerAddr(String serverAddr) {
        this.serverAddr = serverAddr;
    }

    public void enableRegister(boolean enable) {
        registerEnabled = enable;
    }

    public boolean registerEnabled() {
        return registerEnabled;
    }

    /** The realm the registrar challenges with; null until one is set. */
    public String getRealm() {
        return realm;
    }

    /** The domain of the identity address. */
    public String getDomain() {
        Address identity = identityAddress;
        return identity == null ? null : identity.getDomain();
    }

    public RegistrationState getState() {
        return state;
    }

    void setState(RegistrationState state) {
        this.state = state;
    }

    @Override
    public String toString() {
        return "ProxyConfig[" + identityAddress + " via " + serverAddr + ", " + state + "]";
    }
}
