package com.melrodor.chats.rooms

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField
import com.melrodor.chats.rooms.mvp.DialogsPresenter

/**
 * Lets Moxy fill DialogsFragment.dialogsPresenter: one field, built through the fragment's own
 * providePresenter.
 */
class `DialogsFragment$$PresentersBinder` : PresenterBinder<DialogsFragment>() {
    inner class dialogsPresenterBinder : PresenterField<DialogsFragment>("dialogsPresenter", null, DialogsPresenter::class.java) {
        override fun bind(fragment: DialogsFragment, presenter: MvpPresenter<*>) {
            // The cast throws unless the presenter held for this field is a DialogsPresenter.
            fragment.dialogsPresenter = presenter as DialogsPresenter
        }

        override fun providePresenter(fragment: DialogsFragment) = fragment.providePresenter()
    }

    override fun getPresenterFields(): MutableList<PresenterField<DialogsFragment>> = ArrayList<PresenterField<DialogsFragment>>(1).apply {
        add(dialogsPresenterBinder())
    }
}
