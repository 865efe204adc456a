/*
 * Lets the Moxy framework fill ChatFragment's presenter field. The single PresenterField, keyed by
 * the field name, gets a MessageListPresenter from the fragment's providePresenter, and bind casts
 * the presenter it is given and stores it on the fragment.
 */
package com.melrodor.chats.chat.ui

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField
import com.melrodor.chats.chat.mvp.MessageListPresenter

class `ChatFragment$$PresentersBinder` : PresenterBinder<ChatFragment>() {
    inner class presenterBinder : PresenterField<ChatFragment>("presenter", null, MessageListPresenter::class.java) {
        override fun bind(fragment: ChatFragment, presenter: MvpPresenter<*>) {
            // The cast throws ClassCastException if any other presenter type arrives.
            fragment.presenter = presenter as MessageListPresenter
        }

        override fun providePresenter(fragment: ChatFragment) = fragment.providePresenter()
    }

    override fun getPresenterFields(): MutableList<PresenterField<ChatFragment>> = ArrayList<PresenterField<ChatFragment>>(1).apply {
        add(presenterBinder())
    }
}
