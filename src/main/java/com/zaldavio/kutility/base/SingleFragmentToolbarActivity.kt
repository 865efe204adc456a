/*
 * Sets a layout with a toolbar, makes that toolbar the action bar and enables Up. On first
 * creation it places the fragment named by fragmentTag, with the intent extras as its arguments,
 * and then runs the initViews hook. Pressing Up finishes the activity.
 */
package com.zaldavio.kutility.base

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.annotation.LayoutRes
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import com.zaldavio.kutility.R

abstract class SingleFragmentToolbarActivity : BaseFragmentActivity() {
    
    @get:LayoutRes
    @Suppress("MemberVisibilityCanBePrivate")
    protected open val layoutId
        get() = R.layout.layout_fragment_container_with_toolbar

    protected abstract val fragmentTag: String

    /**
     * This holds the fragment placed in this activity instance and stays null after recreation,
     * because nothing is placed then.
     */
    protected var fragment: Fragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(layoutId)
        // The layout must contain a Toolbar with the id toolbar; otherwise this cast throws.
        setSupportActionBar(findViewById<View>(R.id.toolbar) as Toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        if (savedInstanceState == null) {
            fragment = placeFragment(fragmentTag, intent.extras)
        }
        // This runs on every creation, including after recreation, and because commits are
        // asynchronous the fragment's view may not exist yet.
        initViews()
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item?.itemId) {
            android.R.id.home -> {
                // Up finishes the activity whatever the back stack holds; FragmentToolbarActivity
                // overrides this to pop entries first.
                finish()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    protected open fun initViews() {

    }
}
