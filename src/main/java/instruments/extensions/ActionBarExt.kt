/*
 * Shorthands that show or hide the action bar's up arrow.
 */
package instruments.extensions

import androidx.appcompat.app.ActionBar

fun ActionBar.showHomeBtn() {
    setDisplayHomeAsUpEnabled(true)
}

fun ActionBar.hideHomeBtn() {
    setDisplayHomeAsUpEnabled(false)
}
