// Stand-in for the Tapjoy SDK com.tapjoy.TJConnectListener: the result of Tapjoy.connect.
package com.tapjoy;

public interface TJConnectListener {

    void onConnectSuccess();

    void onConnectFailure();
}
