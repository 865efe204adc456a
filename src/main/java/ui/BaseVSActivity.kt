/*
 * Shows a string resource ID as a long or short toast, or resolves it to text and passes it to the
 * inherited showDialog.
 */
package ui

import android.widget.Toast
import com.zaldavio.kutility.base.BaseActivity

abstract class BaseVSActivity : BaseActivity() {

    fun toastLng(text: Int) {
        Toast.makeText(this, text, Toast.LENGTH_LONG).show()
    }

    fun toast(text: Int) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show()
    }

    fun showMessage(text: Int) {
        val msg = resources.getString(text)
        showDialog(msg, null, null)
    }
}
