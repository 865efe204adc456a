// Stand-in for the Tapjoy SDK com.tapjoy.Tapjoy: connects the ad SDK and hands out placements (plain: no ad network behind it).
package com.tapjoy;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Hashtable;

/**
 * connect() succeeds when it gets a context and a non-empty SDK key; the listener hears the result
 * on the main thread, after connect() returns. Placements can request content only once connected.
 */
public final class Tapjoy {

    static final String TAG = "Tapjoy";

    private static volatile boolean connected;
    private static volatile boolean debugEnabled;

    private Tapjoy() {
    }

    public static boolean connect(Context context, String sdkKey, Hashtable<String, ?> connectFlags, TJConnectListener listener) {
        boolean ok = context != null && sdkKey != null && !sdkKey.trim().isEmpty();
        post(() -> {
            connected = ok;
            log("connect " + (ok ? "succeeded" : "failed"));
            if (listener != null) {
                if (ok) listener.onConnectSuccess();
                else listener.onConnectFailure();
            }
        });
        return ok;
    }

    public static boolean isConnected() {
        return connected;
    }

    public static void setDebugEnabled(boolean enable) {
        debugEnabled = enable;
    }

    public static TJPlacement getPlacement(String placementName, TJPlacementListener listener) {
        return new TJPlacement(placementName, listener);
    }

    static void log(String text) {
        if (debugEnabled) Log.d(TAG, text);
    }

    static void post(Runnable action) {
        new Handler(Looper.getMainLooper()).post(action);
    }
}
