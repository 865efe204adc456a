/*
 * Declares the commands that ContactListPresenter sends to the contacts screen.
 */
package com.melrodor.contacts

import com.zaldavio.kutility.base.mvp.BaseMvpView
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType
import com.melrodor.db.contacts.LocalContactDbo

interface ContactListView : BaseMvpView {

    /**
     * AddToEndSingle keeps only the newest list in the view state for replay.
     */
    @StateStrategyType(AddToEndSingleStrategy::class)
    fun contactListLoaded(contacts: List<LocalContactDbo>)

    /**
     * Every update is kept and replayed in order.
     */
    @StateStrategyType(AddToEndStrategy::class)
    fun contactListUpdated(contact: LocalContactDbo)
}
