/*
 * Stands between ContactListPresenter and its views: each ContactListView call is wrapped in a
 * command, passed through mViewCommands, then run on every view in mViews. The kept commands are
 * what a view attaching later receives: contactListLoaded keeps only its latest call, while
 * contactListUpdated keeps all of them in order.
 */
package com.melrodor.contacts

import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy
import com.arellomobile.mvp.viewstate.strategy.SkipStrategy
import com.melrodor.db.contacts.LocalContactDbo

/**
 * Each call is recorded in mViewCommands by its strategy, then forwarded to every attached view.
 * showProgress and hideProgress come from BaseMvpView and are never kept.
 */
class `ContactListView$$State` : MvpViewState<ContactListView>(), ContactListView {

    override fun contactListLoaded(contacts: List<LocalContactDbo>) {
        val command = ContactListLoadedCommand(contacts)
        // Recorded before the view check, so a list loaded while no view is attached is replayed
        // on attach.
        mViewCommands.beforeApply(command)

        // With no view attached the method returns here, so afterApply is skipped for this
        // command.
        if (hasNotView()) {
            return
        }

        // Each attached view gets the same list; with two views attached, both are called.
        for (view in mViews) {
            view.contactListLoaded(contacts)
        }

        mViewCommands.afterApply(command)
    }

    override fun contactListUpdated(contact: LocalContactDbo) {
        val command = ContactListUpdatedCommand(contact)
        // Every update is appended, so three updates made while no view is attached reach the view
        // as three calls, in the order they were made, after any earlier kept commands.
        mViewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in mViews) {
            view.contactListUpdated(contact)
        }

        mViewCommands.afterApply(command)
    }

    override fun showProgress() {
        val command = ShowProgressCommand()
        mViewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in mViews) {
            view.showProgress()
        }

        mViewCommands.afterApply(command)
    }

    override fun hideProgress() {
        val command = HideProgressCommand()
        mViewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in mViews) {
            view.hideProgress()
        }

        mViewCommands.afterApply(command)
    }

    /**
     * AddToEndSingleStrategy drops any earlier contactListLoaded before adding this one: with load
     * A and update x queued, loading B leaves update x then load B, so a new view sees x before B.
     */
    inner class ContactListLoadedCommand(val contacts: List<LocalContactDbo>) : ViewCommand<ContactListView>("contactListLoaded", AddToEndSingleStrategy::class.java) {

        override fun apply(view: ContactListView) {
            view.contactListLoaded(contacts)
        }

    }

    inner class ContactListUpdatedCommand(val contact: LocalContactDbo) : ViewCommand<ContactListView>("contactListUpdated", AddToEndStrategy::class.java) {

        override fun apply(view: ContactListView) {
            view.contactListUpdated(contact)
        }

    }

    inner class ShowProgressCommand : ViewCommand<ContactListView>("showProgress", SkipStrategy::class.java) {

        override fun apply(view: ContactListView) {
            view.showProgress()
        }

    }

    inner class HideProgressCommand : ViewCommand<ContactListView>("hideProgress", SkipStrategy::class.java) {

        override fun apply(view: ContactListView) {
            view.hideProgress()
        }

    }

}
