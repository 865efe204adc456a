/*
 * Two no-argument callbacks an implementer defines to start and end showing progress.
 */
package com.zaldavio.kutility.base

interface Progressable {
    fun showProgress()
    fun hideProgress()
}
