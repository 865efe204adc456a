/*
 * Adds a contact-added callback to the NetworkView contract; its annotation keeps only the latest
 * call for views that attach later.
 */
package chapters.home.mvp.view

import com.zaldavio.kutility.base.mvp.NetworkView
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType
import models.ContactModel

interface AddContactView : NetworkView{

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun onContactSuccessfullyAdded(contact: ContactModel)
}
