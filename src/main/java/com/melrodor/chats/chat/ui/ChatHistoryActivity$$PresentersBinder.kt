/*
 * Lets the Moxy framework supply ChatHistoryActivity's presenter. One PresenterField, keyed by the
 * field name, obtains a RoomPresenter from the activity's providePresenter, and bind casts the
 * presenter it receives and writes it back to the activity's presenter field.
 */
package com.melrodor.chats.chat.ui

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField
import com.melrodor.chats.chat.mvp.RoomPresenter

class `ChatHistoryActivity$$PresentersBinder` : PresenterBinder<ChatHistoryActivity>() {
    inner class presenterBinder : PresenterField<ChatHistoryActivity>("presenter", null, RoomPresenter::class.java) {
        override fun bind(activity: ChatHistoryActivity, presenter: MvpPresenter<*>) {
            activity.presenter = presenter as RoomPresenter
        }

        override fun providePresenter(activity: ChatHistoryActivity) = activity.providePresenter()
    }

    /**
     * A capacity of 1 matches the single presenter field this activity declares.
     */
    override fun getPresenterFields(): MutableList<PresenterField<ChatHistoryActivity>> = ArrayList<PresenterField<ChatHistoryActivity>>(1).apply {
        add(presenterBinder())
    }
}
