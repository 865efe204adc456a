/*
 * An AlertDialog subclass whose onCreate only delegates to the platform, adding nothing.
 */
package chapters.home.fragments

import android.app.AlertDialog
import android.content.Context
import android.os.Bundle

class UserInfoDialog(context: Context?) : AlertDialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }
}
