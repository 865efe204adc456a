// Stand-in for the Linphone SDK 4.x org.linphone.core.Factory: the entry point that makes the Core and the objects given to it.
package org.linphone.core;

public class Factory {

    private static final Factory INSTANCE = new Factory();

    private volatile LogCollectionState logCollection = LogCollectionState.Disabled;
    private volatile boolean debugMode;
    private volatile String logTag = "Linphone";

    private Factory() {
    }

    public static Factory instance() {
        return INSTANCE;
    }

    /**
     * A new, stopped core. This stand-in keeps no configuration files, so both paths are ignored;
     * the settings live in the Core itself.
     */
    public Core createCore(String configPath, String factoryConfigPath, Object systemContext) {
        return new Core();
    }

    /** Null when the text is not a SIP address. */
    public Address createAddress(String address) {
        return Address.parse(address);
    }

    /** userid and ha1 are not used: this stand-in checks the plain password. */
    public AuthInfo createAuthInfo(String username, String userid, String passwd, String ha1, String realm, String domain) {
        return new AuthInfo(username, passwd, realm, domain);
    }

    public void enableLogCollection(LogCollectionState state) {
        logCollection = state == null ? LogCollectionState.Disabled : state;
    }

    /** Whether the Core logs its state changes, and under which tag. */
    public void setDebugMode(boolean enable, String tag) {
        debugMode = enable;
        if (tag != null) logTag = tag;
    }

    void debug(String text) {
        if (debugMode) android.util.Log.d(logTag, text);
    }
}
