/*
 * Provides a base fragment that inflates its layout from layoutRes() and offers hooks for setup
 * after inflation and after view creation. onCreateView stores the inflated view in rootView and
 * passes it to onCreate, then onViewCreated calls afterCreateView. onAttach keeps the host as
 * progressable when it implements Progressable, and the progress methods forward to it. The
 * message helpers show toasts, dialogs or a snackbar, and they need an attached context or
 * activity.
 */
package com.zaldavio.kutility.base

import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import com.zaldavio.kutility.R
import com.arellomobile.mvp.MvpAppCompatFragment
import com.google.android.material.snackbar.Snackbar

abstract class BaseFragment : MvpAppCompatFragment() {
    protected var rootView: View? = null
    protected var progressable: Progressable? = null

    @LayoutRes
    protected abstract fun layoutRes(): Int

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(layoutRes(), container, false)
        // This hook runs before the view is returned, so it comes before onViewCreated and
        // afterCreateView.
        onCreate(rootView, savedInstanceState)
        return rootView
    }

    protected open fun onCreate(root: View?, savedInstanceState: Bundle?) {}

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        afterCreateView()
    }

    protected open fun afterCreateView() {}

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // If the host is not Progressable, the field stays null and showProgress and hideProgress
        // do nothing.
        if (context is Progressable) {
            progressable = context
        }
    }

    // Does nothing by default; subclasses decide how nested fragments are shown.
    protected open fun addNestedFragment(fragment: Fragment,
            withAnimation: Boolean = false) {
    }

    fun showProgress() {
        progressable?.showProgress()
    }

    fun hideProgress() {
        progressable?.hideProgress()
    }

    /**
     * A String argument resolves to the String overload, which shows a toast, so only CharSequence
     * values that are not Strings reach this dialog.
     */
    fun showMessage(mess: CharSequence) {
        showDialog(mess.toString())
    }

    fun showMessage(mess: String) {
        Toast.makeText(requireContext(), mess, Toast.LENGTH_SHORT).show()
    }

    fun showMessage(@StringRes mess: Int) {
        // The resolved text goes to the String overload, so it appears as a short toast.
        showMessage(requireContext().resources.getString(mess))
    }

    protected fun showDialog(mess: String) {
        showDialog(mess, null)
    }

    protected fun showDialog(mess: String, callback: (() -> Unit)?) {
        // requireContext() throws IllegalStateException when the fragment is not attached, so
        // dialogs must be shown while it is attached.
        AlertDialog.Builder(requireContext())
                .setMessage(mess)
                .setPositiveButton(R.string.action_ok) { _, _ ->
                    callback?.invoke()
                }
                .create()
                .show()
    }

    protected fun showDoubleButtonDialog(mess: String, callback: (() -> Unit)?) {
        AlertDialog.Builder(requireContext())
                .setMessage(mess)
                .setPositiveButton(R.string.action_ok) { _, _ ->
                    callback?.invoke()
                }
                .setNegativeButton(R.string.action_cancel) { _, _ ->

                }
                .create()
                .show()
    }

    protected fun showDialog(mess: Int) {
        showDialog(requireContext().resources.getString(mess))
    }

    protected open fun back() {
        // When the fragment is detached, fragmentManager is null and the call does nothing.
        this.fragmentManager?.popBackStackImmediate()
    }

    /**
     * The String overload is chosen here, so this shows a toast, not a dialog.
     */
    protected fun notImplemented() = showMessage("Not implemented yet")


    protected fun toastSH(text: String) {
        Toast.makeText(requireContext(), text, Toast.LENGTH_SHORT).show()
    }

    protected fun toastLN(text: String) {
        Toast.makeText(requireContext(), text, Toast.LENGTH_LONG).show()
    }

    protected fun showSnackBar(@StringRes text: Int) {
        // The snackbar is anchored to the activity's content view, not to this fragment's root.
        val decorView = requireActivity().window.decorView
        Snackbar.make(
                decorView.findViewById(android.R.id.content),
                text,
                Snackbar.LENGTH_LONG
        ).show()
    }
}
