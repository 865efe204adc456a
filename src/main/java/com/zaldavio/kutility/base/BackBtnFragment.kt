package com.zaldavio.kutility.base

/**
 * A fragment that handles Back itself; onBackPressed returns true when it consumed the press.
 */
interface BackBtnFragment {
    fun onBackPressed(): Boolean
}
