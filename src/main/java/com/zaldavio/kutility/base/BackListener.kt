package com.zaldavio.kutility.base

/**
 * Asked by the host activity on Back; onBack returns true when the press was consumed.
 */
interface BackListener {
    fun onBack(): Boolean
}
