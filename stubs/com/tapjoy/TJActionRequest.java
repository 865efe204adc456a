// Stand-in for the Tapjoy SDK com.tapjoy.TJActionRequest: a purchase or reward request from ad content; this plain stand-in's content makes none.
package com.tapjoy;

public interface TJActionRequest {
}
