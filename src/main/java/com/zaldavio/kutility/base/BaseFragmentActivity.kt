/*
 * Provides an activity base that swaps fragments inside R.id.container_fragments. Every
 * transaction is added to the back stack under the same name, "fragments". When a fragment
 * implements HasTitle with a non-null title, the activity title is set from it as the fragment is
 * shown. onBackPressed finishes the activity rather than popping the last remaining entry.
 */
package com.zaldavio.kutility.base

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.zaldavio.kutility.R

abstract class BaseFragmentActivity : BaseActivity() {

    protected fun findFragmentByTag(fragmentTag: String): Fragment? {
        return supportFragmentManager.findFragmentByTag(fragmentTag)
    }

    protected fun findFragmentById(fragmentId: Int): Fragment? {
        return supportFragmentManager.findFragmentById(fragmentId)
    }

    protected open fun placeFragment(fragmentTag: String, args: Bundle? = null): Fragment? {
        // A finishing activity gets no transaction, and the caller receives null.
        if (isFinishing) {
            return null
        }
        val transaction = supportFragmentManager.beginTransaction()
        // fragmentTag serves as the fragment's class name for instantiation and also as its
        // manager tag.
        val fragment = Fragment.instantiate(this, fragmentTag, args)
        transaction.replace(R.id.container_fragments, fragment, fragmentTag)
        transaction.addToBackStack("fragments")
        transaction.commit()
        // The title is set at once, without waiting for the commit, which runs asynchronously.
        if (fragment is HasTitle) {
            fragment.title?.let { title = getString(it) }
        }

        return fragment
    }

    protected open fun replaceFragment(fragment: Fragment) {
        if (fragment is HasTitle) {
            fragment.title?.let { title = getString(it) }
        }
        supportFragmentManager.beginTransaction()
                .replace(R.id.container_fragments, fragment)
                .addToBackStack("fragments")
                .commit()
    }
    /**
     * Unlike replaceFragment, this keeps the previous fragment's view in the container underneath
     * the new one.
     */
    protected open fun addFragment(fragment: Fragment) {
        if (fragment is HasTitle) {
            fragment.title?.let { title = getString(it) }
        }

        supportFragmentManager.beginTransaction()
                .add(R.id.container_fragments, fragment)
                .addToBackStack("fragments")
                .commit()
    }

    override fun onBackPressed() {
        // Finishes instead of delegating when at most the first fragment is on the back stack, so
        // the container is never left empty.
        if (supportFragmentManager.backStackEntryCount <= 1) {
            finish()
        } else {
            super.onBackPressed()
        }
    }
}
