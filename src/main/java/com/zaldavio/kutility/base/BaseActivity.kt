/*
 * Base activity that owns one non-cancelable wait dialog, created in onCreate, and toggles it
 * through the Progressable showProgress and hideProgress calls; it also offers a simple OK message
 * dialog.
 */
package com.zaldavio.kutility.base

import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.DialogInterface
import android.os.Bundle
import com.zaldavio.kutility.R
import com.arellomobile.mvp.MvpAppCompatActivity

open class BaseActivity : MvpAppCompatActivity(), Progressable {

    companion object {
        const val TAG = "BaseActivity"
    }

    private var progressDialog: ProgressDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        progressDialog = ProgressDialog(this).apply {
            setMessage(resources.getString(R.string.dialog_wait_msg))
            setCancelable(false)
            setCanceledOnTouchOutside(false)
        }
    }

    /**
     * Before onCreate the dialog is null, so this call does nothing; unlike hideProgress, it does
     * not switch to the UI thread.
     */
    override fun showProgress() {
        progressDialog?.apply {
            if (!isShowing) {
                show()
            }
        }
    }

    override fun hideProgress() {
        runOnUiThread {
            progressDialog?.apply {
                if (isShowing) {
                    dismiss()
                }
            }
        }
    }

    /**
     * The OK button forwards its click to listener when one is given, and a null title leaves the
     * dialog untitled.
     */
    protected fun showDialog(mess: String, title: String?, listener: DialogInterface.OnClickListener? = null) {
        val dialog = AlertDialog.Builder(this)
                .setMessage(mess)
                .setPositiveButton(R.string.action_ok) { dialogInterface, i -> listener?.onClick(dialogInterface, i) }
                .create()

        title?.let { dialog.setTitle(it) }
        dialog.show()
    }
}
