// Stand-in for the Linphone SDK 4.x org.linphone.core.Transports: the local SIP signaling ports (Core.getTransports/setTransports).
package org.linphone.core;

/** A value object: Core.getTransports returns a copy, and Core.setTransports copies it back in. */
public class Transports {

    private int udpPort;
    private int tcpPort;

    Transports(int udpPort, int tcpPort) {
        this.udpPort = udpPort;
        this.tcpPort = tcpPort;
    }

    Transports copy() {
        return new Transports(udpPort, tcpPort);
    }

    public int getUdpPort() {
        return udpPort;
    }

    public void setUdpPort(int udpPort) {
        this.udpPort = udpPort;
    }

    public int getTcpPort() {
        return tcpPort;
    }

    public void setTcpPort(int tcpPort) {
        this.tcpPort = tcpPort;
    }
}
