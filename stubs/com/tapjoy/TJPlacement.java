// Stand-in for the Tapjoy SDK com.tapjoy.TJPlacement: one ad placement that requests content and shows it (plain: the content is an empty ad that closes at once).
package com.tapjoy;

/**
 * requestContent() answers on the main thread: onRequestFailure when Tapjoy is not connected,
 * otherwise onRequestSuccess then onContentReady. showContent() of ready content reports
 * onContentShow then onContentDismiss (the ad has nothing to watch) and uses the content up.
 */
public class TJPlacement {

    private final String name;
    private final TJPlacementListener listener;
    private volatile boolean contentReady;

    TJPlacement(String name, TJPlacementListener listener) {
        this.name = name;
        this.listener = listener;
    }

    public boolean isContentReady() {
        return contentReady;
    }

    public void requestContent() {
        Tapjoy.post(() -> {
            if (!Tapjoy.isConnected()) {
                Tapjoy.log(name + ": request failed, SDK not connected");
                if (listener != null) listener.onRequestFailure(this, new TJError(-1, "SDK not connected"));
                return;
            }
            Tapjoy.log(name + ": content ready");
            contentReady = true;
            if (listener != null) {
                listener.onRequestSuccess(this);
                listener.onContentReady(this);
            }
        });
    }

    public void showContent() {
        if (!contentReady) {
            Tapjoy.log(name + ": no content to show");
            return;
        }
        contentReady = false;
        Tapjoy.post(() -> {
            Tapjoy.log(name + ": content shown and dismissed");
            if (listener != null) {
                listener.onContentShow(this);
                listener.onContentDismiss(this);
            }
        });
    }
}
