/*
 * Adds callbacks for an initial contact-list load and for later updates to the NetworkView
 * contract.
 */
package chapters.home.mvp.view

import com.zaldavio.kutility.base.mvp.NetworkView
import models.ContactModel

interface VoipContactsView : NetworkView {

    fun onContactsLoaded(contactList: List<ContactModel>)

    fun onContactsUpdated(contactList: List<ContactModel>)
}
