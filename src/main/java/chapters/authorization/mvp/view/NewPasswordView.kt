/*
 * Declares the view callback that reports whether a new password was accepted.
 */
package chapters.authorization.mvp.view

import com.zaldavio.kutility.base.mvp.NetworkView

interface NewPasswordView : NetworkView {

    fun onPasswordChangesSuccessfully(result: Boolean)

}
