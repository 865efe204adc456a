/*
 * Hosts SimpleContactsListFragment inside a toolbar activity and reports its start and stop to
 * Config.instance.activityListener whenever one is set. Callers open it through launchForResult,
 * which puts the chat-layout flag into the intent. initViews reads that flag back and hands it to
 * the hosted fragment. The picked contact comes back to the caller as the activity result that the
 * fragment sets.
 */
package com.melrodor.contacts

import android.app.Activity
import android.content.Intent
import androidx.appcompat.app.AppCompatDelegate
import androidx.fragment.app.Fragment
import com.zaldavio.kutility.base.SingleFragmentToolbarActivity
import com.melrodor.base.Config
import org.jetbrains.anko.internals.AnkoInternals

class SimpleContactsListActivity : SingleFragmentToolbarActivity() {

    init {
        // Turns on a process-wide setting from the instance initializer, so it is already set
        // before this activity inflates any layout.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
    }

    override fun onStart() {
        super.onStart()
        Config.instance.activityListener?.onStart(this)
    }

    override fun onStop() {
        super.onStop()
        Config.instance.activityListener?.onStop(this)
    }

    companion object {

        @JvmStatic
        fun launchForResult(activity: Activity?,
                            fragment: Fragment? = null,
                            requestCode: Int,
                            chatLayout: Boolean = false) {
            // A null activity launches nothing. With a fragment, the result goes to that
            // fragment's onActivityResult; otherwise it goes to the activity.
            activity?.apply {
                val intent: Intent = AnkoInternals.createIntent(this,
                        SimpleContactsListActivity::class.java, arrayOf())
                intent.putExtra(EXTRA_CHAT_LAYOUT, chatLayout)

                if (fragment != null) {
                    fragment.startActivityForResult(intent, requestCode)
                } else {
                    startActivityForResult(intent, requestCode)
                }
            }
        }
    }


    /**
     * The hosted fragment is tagged with its class name.
     */
    override val fragmentTag: String get() = SimpleContactsListFragment::class.java.name

    override fun initViews() {
        super.initViews()
        // Missing extras give null here, and the elvis operator then defaults to false. The cast
        // assumes the hosted fragment is a SimpleContactsListFragment.
        val chatLayout = intent.extras?.getBoolean(EXTRA_CHAT_LAYOUT, false)
        (fragment as SimpleContactsListFragment).newChatLayout = chatLayout?: false
    }

}
