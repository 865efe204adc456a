/*
 * Declares the view callback that receives the confirmation code after it is sent.
 */
package chapters.authorization.mvp.view

import com.zaldavio.kutility.base.mvp.NetworkView

import models.ConfirmCodeModel

interface ResetPasswordView : NetworkView {

    fun onCodeSuccessfullySent(confirmCode: ConfirmCodeModel)

}
