/*
 * Carries the changed text only; start, end and count aren't stored.
 */
package com.zaldavio.kutility.ext

class TextChangesEvent(
    val text: CharSequence?,
    start: Int,
    end: Int,
    count: Int
)
