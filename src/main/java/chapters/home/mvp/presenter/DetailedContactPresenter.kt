/*
 * Deletes a contact by id and tells the view state whether it worked. The interactor's request is
 * composed with progressManagingSingle. On success, onContactDeleted is called with no value; on
 * failure, onRequestError is called.
 */
package chapters.home.mvp.presenter

import chapters.home.mvp.model.DetailedContactInteractor
import chapters.home.mvp.model.DetailedContactInteractorImpl
import chapters.home.mvp.view.DetailedContactView
import com.zaldavio.kutility.base.BasePresenter
import com.zaldavio.kutility.progressManagingSingle
import com.arellomobile.mvp.InjectViewState

@InjectViewState
class DetailedContactPresenter : BasePresenter<DetailedContactView>() {

    private val interactor: DetailedContactInteractor by lazy {
        DetailedContactInteractorImpl()
    }

    /**
     * The value the delete emits is ignored; only success or failure reaches the view.
     */
    fun doDeleteContact(contactId: Int) {
        connect(interactor.doDeleteContact(contactId)
                .compose(progressManagingSingle(viewState))
                .subscribe({ viewState.onContactDeleted() }, { viewState.onRequestError(it) }))
    }

}
