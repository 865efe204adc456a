// Part of a stand-in for the Moxy 1.x library, written from the app's callers.
package com.arellomobile.mvp;

/** Marker for the views that presenters drive. */
public interface MvpView {
}
