/*
 * Adds a contact and reports the result to the view state. doAddContact passes its four arguments
 * to a lazily built interactor, composes progressManagingSingle over the view state, and sends
 * either the added contact or the error to the matching view callback. The subscription is handed
 * to connect.
 */
package chapters.home.mvp.presenter

import chapters.home.mvp.model.AddContactInteractor
import chapters.home.mvp.model.AddContactInteractorImpl
import chapters.home.mvp.view.AddContactView
import com.zaldavio.kutility.base.BasePresenter
import com.zaldavio.kutility.progressManagingSingle
import com.arellomobile.mvp.InjectViewState
import instruments.enums.LinkTypeEnum

@InjectViewState
class AddContactPresenter : BasePresenter<AddContactView>() {

    /**
     * Built on first access, so a presenter that never adds a contact never creates the
     * interactor.
     */
    private val interactor: AddContactInteractor by lazy {
        AddContactInteractorImpl()
    }

    fun doAddContact(clientId: String, phoneFrom: String, phoneTo: String,
                     linkType: LinkTypeEnum) {
        connect(interactor.addContact(clientId, phoneFrom, phoneTo, linkType)
                .compose(progressManagingSingle(viewState))
                .subscribe({ contact -> viewState.onContactSuccessfullyAdded(contact) },
                        { error -> viewState.onRequestError(error) }))
    }

}
