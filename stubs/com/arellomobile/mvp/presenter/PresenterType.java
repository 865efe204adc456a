// Part of a stand-in for the Moxy 1.x library, written from the app's callers.
package com.arellomobile.mvp.presenter;

/**
 * LOCAL (also what a null type means): one presenter per delegate and tag.
 * GLOBAL: one presenter per tag, shared by every delegate, destroyed when the last one is.
 */
public enum PresenterType {
    LOCAL,
    GLOBAL
}
