// Stand-in for the Linphone SDK 4.x org.linphone.core.NatPolicy: STUN settings the Core uses to learn its public address.
package org.linphone.core;

public class NatPolicy {

    private volatile String stunServer;
    private volatile boolean stunEnabled;

    NatPolicy() {
    }

    public String getStunServer() {
        return stunServer;
    }

    public void setStunServer(String stunServer) {
        this.stunServer = stunServer;
    }

    public void enableStun(boolean enable) {
        stunEnabled = enable;
    }

    public boolean stunEnabled() {
        return stunEnabled;
    }
}
