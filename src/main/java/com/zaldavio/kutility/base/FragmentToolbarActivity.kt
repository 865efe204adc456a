/*
 * Lets the Up button pop the fragment back stack while it has more than one entry, then restores
 * the title from the now-top fragment if it implements HasTitle. The back button finishes the
 * activity at exactly one entry.
 */
package com.zaldavio.kutility.base

import android.view.MenuItem

abstract class FragmentToolbarActivity : SingleFragmentToolbarActivity() {

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // With one entry or none, the call falls through to the parent, which finishes the
        // activity on Up.
        if (item?.itemId == android.R.id.home && supportFragmentManager.backStackEntryCount > 1) {
            supportFragmentManager.popBackStackImmediate()
            // The title is taken from the last fragment in the manager's list, once the pop is done.
            val fragment = supportFragmentManager.fragments[supportFragmentManager.fragments.lastIndex]
            if (fragment is HasTitle) {
                fragment
                        .title
                        ?.let { title = getString(it) }
            }
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        // With zero entries, super still finishes the activity, because BaseFragmentActivity
        // finishes at one entry or fewer.
        if (supportFragmentManager.backStackEntryCount == 1) {
            finish()
        } else {
            super.onBackPressed()
        }

    }
}
