/*
 * Sets a layout that holds a fragment container and, on first creation, places the fragment named
 * by fragmentTag. The intent extras become that fragment's arguments.
 */
package com.zaldavio.kutility.base

import android.os.Bundle
import androidx.annotation.LayoutRes
import com.zaldavio.kutility.R

abstract class SingleFragmentActivity : BaseFragmentActivity() {

    @get:LayoutRes
    @Suppress("MemberVisibilityCanBePrivate")
    protected open val layoutResId
        get() = R.layout.layout_fragment_container

    protected abstract val fragmentTag: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(layoutResId)
        // After recreation the fragment manager restores the fragment, so placing it again would
        // create a duplicate.
        if (savedInstanceState == null) {
            placeFragment(fragmentTag, intent.extras)
        }
    }
}
