/*
 * Loads one contact for a profile screen and drives the screen's actions against it, with every
 * result reaching the view only through viewState. init resolves the contact on an io thread,
 * stores it in localContact, passes it to the view on the main thread and then fetches the
 * dialog's image messages. The call, video call, chat, block, unblock and notification actions all
 * read localContact, so until init succeeds they do nothing or report a dialing error. The loaded
 * images are kept so that a later media click can open the gallery.
 */
package com.melrodor.profile

import android.content.Context
import com.zaldavio.kutility.base.BasePresenter
import com.zaldavio.kutility.log.L
import com.arellomobile.mvp.InjectViewState
import com.melrodor.base.Config
import com.melrodor.chats.chat.ui.ChatHistoryActivity
import com.melrodor.chats.gallery.GalleryActivity
import com.melrodor.chats.gallery.ImageFile
import com.melrodor.contacts.ContactUtils
import com.melrodor.db.contacts.LocalContactDbo
import com.melrodor.network.ChatApiClient
import com.melrodor.network.response.UserLastOnline
import com.melrodor.repository.ContactsRepository
import com.melrodor.repository.RoomRepository
import com.melrodor.utils.TimeUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

@InjectViewState
class ProfilePresenter @Inject constructor(
	private val roomRepository: RoomRepository,
	val contactsRepository: ContactsRepository,
	private val contactUtils: ContactUtils
) :
		BasePresenter<ProfileView>() {

	val TAG = ProfilePresenter::class.java.simpleName

	private var localContact: LocalContactDbo? = null

	private var images: List<ImageFile>? = null

	fun init(contactId: String) {
		connect(contactUtils.resolveContact(contactId, false, false)
			.subscribeOn(Schedulers.io())
			.observeOn(AndroidSchedulers.mainThread())
			.subscribe({
				// Stored first, so that every later action reading localContact can use the
				// contact as soon as this emission arrives.
				localContact = it
				viewState.initViews(it)
				// Image loading starts only after the contact resolves, because it needs the
				// contact's clientId to find the dialog.
				getImageMessages(it)
			}, {
				// On failure localContact stays null and initViews is never sent, so later actions
				// find no contact.
				L.e(TAG, "Failed to init contactId: $contactId")
			}))
	}

	fun onMediaClick(context: Context) {
		// A click is ignored before images load, and also when the loaded list is empty.
		images?.takeIf { it.isNotEmpty() }?.run {
			context.startActivity(GalleryActivity.getIntent(context, this))
		}
	}

	private fun getImageMessages(user: LocalContactDbo) {
		// Single.filter turns the chain into a Maybe, so a null or empty message list completes
		// without calling either handler: images stays unset and no count is sent. For example,
		// two messages with 3 and 1 attachments flatten into 4 ImageFile values, and the view gets
		// the count 4.
		user.clientId?.let { clientId ->
			roomRepository.getDialog(clientId)
				.subscribeOn(Schedulers.io())
				.toSingle()
				.flatMap { ChatApiClient.getImageMessages(it.id) }
				.filter { !it.isNullOrEmpty() }
				.map { messages -> messages.flatMap { message -> message.attachments } }
				.map { attachments -> attachments.map { attachment -> ImageFile(attachment.url, attachment.thumbnail) } }
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe({
					images = it
					viewState.initImagesCount(it.size)
				}, {
					L.e(TAG, it.message ?: "no error")
					// Any error, including a failed dialog lookup, shows a count of zero but
					// leaves images as it was.
					viewState.initImagesCount(0)
				})
		}
	}

	fun initLastOnline(model: UserLastOnline?) {
		// Branches are checked in order, so a null model or a small timestamp shows offline even
		// when isOnline is true.
		when {
			model == null -> viewState.setOffline()
			// a join timestamp below 10 means the user has never been seen
			model.lastJoinTimeStamp < 10 -> viewState.setOffline()
			model.isOnline -> viewState.setOnline()
			!model.isOnline -> viewState.setLastSeen(TimeUtils.formatLastSeen(model.lastJoinTimeStamp))
		}
	}

	fun makeCall() {
		// When callListener is null nothing happens, and the error branch runs only for a missing
		// contact or phone.
		if (localContact?.phone != null) {
			Config.instance.callListener?.makeCall(localContact?.phone!!)
		} else viewState.errorWhileDialing("No phone for contact")
	}

	fun makeVideoCall() {
		if (localContact?.phone != null) {
			Config.instance.callListener?.makeVideoCall(localContact?.phone!!)
		} else viewState.errorWhileDialing("No phone for contact")
	}

	fun openChat(context: Context) {
		// Does nothing until init has stored a contact.
		localContact?.run {
			ChatHistoryActivity.launchDialog(context, this)
		}
	}

	/**
	 * The dialog lookup must succeed before the contact is saved, and isBlocked is set on the
	 * in-memory contact, so later saves of the same object keep it.
	 */
	fun blockUser() {
		localContact?.let { user ->
			user.clientId?.let { clientId ->
				roomRepository.getDialog(clientId)
					.toSingle()
					.flatMap { user.isBlocked = true;contactsRepository.insert(user) }
					.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe({ viewState.userBlocked() },
						{ L.e(TAG, "Failed to block user. ${it.message}") })
			}
		}
	}

	/**
	 * Mirrors blockUser: it clears isBlocked and sends userUnblocked on success.
	 */
	fun unblockUser() {
		localContact?.let { user ->
			user.clientId?.let { clientId ->
				roomRepository.getDialog(clientId)
					.toSingle()
					.flatMap { user.isBlocked = false;contactsRepository.insert(user) }
					.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe({ viewState.userUnblocked() },
						{ L.e(TAG, "Failed to block user. ${it.message}") })
			}
		}
	}

	/**
	 * Changes the in-memory contact, then saves it on an io thread with both the result and
	 * errors ignored.
	 */
	fun setNotifications(state: Int) {
		localContact?.run {
			notifications = state
			contactsRepository.insert(this).subscribeOn(Schedulers.io()).subscribe(
				{ },
				{ }
			)
		}
	}

}
