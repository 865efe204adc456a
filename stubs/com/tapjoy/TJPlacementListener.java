// Stand-in for the Tapjoy SDK com.tapjoy.TJPlacementListener: what happens to a placement's ad content.
package com.tapjoy;

/** Java, without nullability annotations, so Kotlin implementations may take nullable parameters. */
public interface TJPlacementListener {

    void onRequestSuccess(TJPlacement placement);

    void onRequestFailure(TJPlacement placement, TJError error);

    void onContentReady(TJPlacement placement);

    void onContentShow(TJPlacement placement);

    void onContentDismiss(TJPlacement placement);

    void onPurchaseRequest(TJPlacement placement, TJActionRequest request, String productId);

    void onRewardRequest(TJPlacement placement, TJActionRequest request, String itemId, int quantity);
}
