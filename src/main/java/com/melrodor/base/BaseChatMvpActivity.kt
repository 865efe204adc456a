/*
 * Base activity for chat screens. It swaps fragments into a container that subclasses choose, and
 * it logs request errors after hiding progress. It also reports onStart and onStop to the activity
 * listener held by the shared Config.
 */
package com.melrodor.base

import androidx.fragment.app.Fragment
import com.zaldavio.kutility.base.BaseActivity
import com.zaldavio.kutility.log.L
import com.zaldavio.kutility.network.HandlerErrors

abstract class BaseChatMvpActivity : BaseActivity() {
    companion object {
        const val TAG = "BaseChatActivity"
    }

    protected var currentFragment: Fragment? = null

    /**
     * The default null makes setFragment return early, so a subclass must override this to show
     * any fragment.
     */
    protected open fun getFragmentContainer(): Int? = null

    /**
     * Custom animations are applied only when both ids are given. Each replace is added to the
     * back stack under the name "common".
     */
    protected open fun setFragment(fragment: Fragment, animationIn: Int? = null, animationOut: Int? = null) {
        val container = getFragmentContainer() ?: return
        currentFragment = fragment
        val transaction = supportFragmentManager.beginTransaction()
        if (animationIn != null && animationOut != null) transaction.setCustomAnimations(animationIn, animationOut)
        transaction.replace(container, fragment).addToBackStack("common").commit()
    }

    /**
     * The error is turned into a readable message through HandlerErrors and only logged, not
     * shown.
     */
    open fun onRequestError(throwable: Throwable) {
        hideProgress()
        val msg = HandlerErrors(throwable, resources)
                .getErrorMessage()
        L.e(TAG, msg)
    }

    /**
     * Config.instance is lateinit, so a Config must already exist or this read throws.
     */
    override fun onStart() {
        super.onStart()
        val listener = Config.instance.activityListener ?: return
        listener.onStart(this)
    }

    override fun onStop() {
        super.onStop()
        val listener = Config.instance.activityListener ?: return
        listener.onStop(this)
    }
}
