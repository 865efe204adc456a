/*
 * Lists each update the presenter can push to the profile screen, and ProfileViewState implements
 * it to record and replay those calls.
 */
package com.melrodor.profile

import com.arellomobile.mvp.MvpView
import com.melrodor.db.contacts.LocalContactDbo

interface ProfileView : MvpView {

	fun initViews(localContact: LocalContactDbo)

	fun userBlocked()
	fun userUnblocked()
	fun setLastSeen(text: String)
	fun setOnline()
	fun setOffline()
	fun errorWhileDialing(text: String?)
	fun initImagesCount(count: Int)

}
