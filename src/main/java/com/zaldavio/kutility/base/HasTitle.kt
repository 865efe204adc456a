/*
 * Lets a fragment supply an optional string resource for the activity title; a null title leaves
 * the current title unchanged.
 */
package com.zaldavio.kutility.base

import androidx.annotation.StringRes

interface HasTitle {
    @get:StringRes
    val title: Int?
}
