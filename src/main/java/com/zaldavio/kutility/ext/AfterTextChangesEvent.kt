/*
 * Carries the Editable from an after-text-change callback, which may be null.
 */
package com.zaldavio.kutility.ext

import android.text.Editable

class AfterTextChangesEvent(val editable: Editable?)
