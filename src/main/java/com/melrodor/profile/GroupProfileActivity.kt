/*
 * Screen that shows a group room's avatar, name and user list. The room arrives as a Parcelable
 * extra that createIntent builds. onCreate injects dependencies and connects a UsersAdapter to the
 * RecyclerView. It then asks the presenter to load users and draws the header through loadRoom.
 * The presenter answers through onUsersLoaded, which hands the users to the adapter, and
 * onRoomUpdated, which redraws the header. providePresenter gives the presenter framework this
 * same injected presenter, so the binder does not create a second instance.
 */
package com.melrodor.profile

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import androidx.recyclerview.widget.LinearLayoutManager
import com.zaldavio.kutility.base.BaseActivity
import com.arellomobile.mvp.presenter.InjectPresenter
import com.arellomobile.mvp.presenter.ProvidePresenter
import com.bumptech.glide.Glide
import com.melrodor.base.Config
import com.melrodor.chat.R
import com.melrodor.chats.gallery.ImageFile
import com.melrodor.chats.gallery.ImageSlideActivity
import com.melrodor.chats.gallery.Images
import com.melrodor.chats.rooms.mvp.RoomViewModel
import com.melrodor.db.contacts.LocalContactDbo
import kotlinx.android.synthetic.main.activity_group_profile.*
import javax.inject.Inject

class GroupProfileActivity : BaseActivity(), GroupProfileView, UserInteractionListener {


    /**
     * Set by inject() and returned from providePresenter, so the binder assigns the same object
     * back to this field.
     */
    @InjectPresenter
    @Inject
    lateinit var presenter: GroupProfilePresenter

    /**
     * Created in onCreate before loadUsers is called, so it already exists when onUsersLoaded
     * delivers results.
     */
    private lateinit var adapter: UsersAdapter

    @ProvidePresenter
    fun providePresenter(): GroupProfilePresenter {
        return presenter
    }

    companion object {
        private const val ARG_ROOM = "arg_room"

        fun createIntent(context: Context, room: RoomViewModel): Intent {
            val intent = Intent(context, GroupProfileActivity::class.java)
            // The cast chooses the Parcelable overload of putExtra. onCreate reads the value back
            // under the same ARG_ROOM key.
            intent.putExtra(ARG_ROOM, room as Parcelable)
            return intent
        }
    }

    private fun inject() {
        Config.getInstance().chatComponent.inject(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Must run before super.onCreate, so presenter is already set if the base class asks for
        // it through providePresenter during creation.
        inject()
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_group_profile)
        // Null if the extra is missing. loadUsers still receives it, but the header is drawn only
        // for a non-null room.
        val room = intent.getParcelableExtra<RoomViewModel?>(ARG_ROOM)

        adapter = UsersAdapter(this, this)
        rvUsers.layoutManager = LinearLayoutManager(this)
        rvUsers.adapter = adapter
        presenter.loadUsers(room)

        chat_profile_back_btn.setOnClickListener { finish() }

        room?.apply { loadRoom(this) }
    }

    private fun loadRoom(room: RoomViewModel) {
        // With no avatar, the default group icon is shown and no click handler is attached.
        // Otherwise the URL is loaded, with the same icon as the error fallback. Tapping the image
        // opens ImageSlideActivity with the avatar as both ImageFile values.
        if (room.avatar.isNullOrEmpty()) {
            Glide.with(chat_img).load(R.drawable.ic_group_icon).circleCrop().into(chat_img)
        } else {
            Glide.with(chat_img).load(room.avatar).error(R.drawable.ic_group_icon).circleCrop().into(chat_img)
            chat_img.setOnClickListener{
                // The avatar was checked as non-empty above, so the empty-string fallbacks are
                // there only for the nullable type.
                val intent = ImageSlideActivity.getIntent(this, Images(listOf(ImageFile(room.avatar ?: "",room.avatar ?: ""))))
                startActivity(intent)
            }
        }
        tvChatName.text = room.roomName.toString()

        // setOnClickListener replaces any listener set by an earlier loadRoom call.
        ivEditImg.setOnClickListener {
            presenter.updateImage(room, "https://media.example/uploads/avatar.jpg")
        }
    }

    override fun onUsersLoaded(users: List<LocalContactDbo>) {
        adapter.setItems(users)
    }

    /**
     * Redraws the avatar, name and click handlers from the updated room.
     */
    override fun onRoomUpdated(room: RoomViewModel) {
        loadRoom(room)
    }
}
