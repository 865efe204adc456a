/*
 * Shows one chat room's message list and compose bar, sends user actions to MessageListPresenter,
 * and applies the presenter's callbacks through the MessageListView methods. newInstance packs the
 * room and an optional forwarded message into the arguments. onCreate injects the presenter before
 * attaching this view. afterCreateView reads the room back, starts the presenter, loads the avatar
 * and wires every listener. Attachment pickers and the forward picker report back through
 * onActivityResult, which hands the chosen content to the presenter's send methods. Camera,
 * file-read and voice actions wait for PermissionDelegate and continue in onPermissionGranted, and
 * the selectedMessages set is shared by the selection callbacks, the selection toolbar and
 * forwarding.
 */
package com.melrodor.chats.chat.ui

import android.Manifest
import android.animation.Animator
import android.app.Activity.RESULT_OK
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.view.ViewAnimationUtils
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zaldavio.kutility.FilePathUtils
import com.zaldavio.kutility.base.BackListener
import com.zaldavio.kutility.base.BaseFragment
import com.zaldavio.kutility.ext.bindView
import com.zaldavio.kutility.ext.isVisible
import com.zaldavio.kutility.permission.PermissionCallback
import com.zaldavio.kutility.permission.PermissionDelegate
import com.arellomobile.mvp.presenter.InjectPresenter
import com.arellomobile.mvp.presenter.ProvidePresenter
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.marchinram.rxgallery.RxGallery
import com.melrodor.audio.SoundUtils
import com.melrodor.base.Config
import com.melrodor.chat.R
import com.melrodor.chats.chat.adapters.ChatAdapterViewHolderCallbacks
import com.melrodor.chats.chat.adapters.ChatListAdapter
import com.melrodor.chats.chat.adapters.LastImagesAdapter
import com.melrodor.chats.chat.adapters.viewholders.ChatMessageViewHolder
import com.melrodor.chats.chat.attachments.ImageSendActivity
import com.melrodor.chats.chat.attachments.VideoSendActivity
import com.melrodor.chats.chat.model.ChatMessageViewModel
import com.melrodor.chats.chat.mvp.MessageListPresenter
import com.melrodor.chats.chat.mvp.MessageListView
import com.melrodor.chats.chat.ui.stickers.StickerClickListener
import com.melrodor.chats.chat.ui.stickers.StickerModel
import com.melrodor.chats.chat.ui.stickers.StickersAdapter
import com.melrodor.chats.chat.ui.typing.TypingController
import com.melrodor.chats.chat.ui.voice.VoiceMessageTouchListener
import com.melrodor.chats.chat.ui.voice.VoiceRecordController
import com.melrodor.chats.map.PickMapPointActivity
import com.melrodor.chats.rooms.mvp.RoomViewModel
import com.melrodor.chats.rooms.mvp.models.MessageDeletedModel
import com.melrodor.contacts.forward.ForwardMessageActivity
import com.melrodor.db.RoomType
import com.melrodor.db.contacts.LocalContactDbo
import com.melrodor.db.messages.Attachment
import com.melrodor.image.GlideApp
import com.melrodor.image.Photos
import com.melrodor.network.response.UserLastOnline
import com.melrodor.permissions.getCameraShotPermissions
import com.melrodor.permissions.getFileReadPermission
import com.melrodor.permissions.getFileWritePermission
import com.melrodor.utils.UiUtils
import de.hdodenhof.circleimageview.CircleImageView
import java.io.File
import javax.inject.Inject
import org.jetbrains.anko.runOnUiThread

/**
 * Implements the adapter, typing, voice, permission, presenter-view, sticker and back callbacks
 * itself, so all those collaborators call back into this single fragment.
 */
class ChatFragment : BaseFragment(), ChatAdapterViewHolderCallbacks,
    TypingController.TypingCallback, VoiceRecordController.VoiceRecordListener,
    PermissionCallback, MessageListView, StickerClickListener, BackListener {

    companion object {
        private const val EXTRA_ROOM = "room"
        private const val EXTRA_FORWARDED_MSG = "forwarded_msg"

        /**
         * The forwarded-message key is written only when a message is given, so afterCreateView's
         * lookup returns null and nothing is forwarded for a plain room.
         */
        fun newInstance(
            room: RoomViewModel,
            forwardedMsg: ChatMessageViewModel? = null
        ): ChatFragment {
            val fragment = ChatFragment()
            val bundle = Bundle()
            bundle.putParcelable(EXTRA_ROOM, room)
            forwardedMsg?.let {
                bundle.putParcelable(EXTRA_FORWARDED_MSG, forwardedMsg)
            }
            fragment.arguments = bundle
            return fragment
        }
    }


    /**
     * Assigned only in afterCreateView, and only when the room argument exists; isGroupRoom and
     * everything wired in initViews depend on it being set.
     */
    private lateinit var room: RoomViewModel

    /**
     * The REQUEST_ values are activity-result codes matched in onActivityResult, and the
     * PERMISSION_REQUEST_ values are request ids matched in onPermissionGranted and
     * onPermissionDenied.
     */
    private val REQUEST_IMAGE_CAPTURE = 1
    private var REQUEST_IMAGE_GALLERY: Int = 0
    private val REQUEST_IMAGE_SEND = 101
    private val REQUEST_VIDEO_SEND = 102
    private val REQUEST_PICK_LOCATION = 103
    private val REQUEST_FILE_SEND = 105
    private val REQUEST_FORWARD_MESSAGE = 106
    private val PERMISSION_REQUEST_CAMERA_SHOT = 1002
    private val PERMISSION_REQUEST_FILE_READ = 1003
    private val PERMISSION_REQUEST_VOICE_RECORD = 1005

    /**
     * Jump-to-latest button: the scroll listener in initMessageList shows and hides it, and its
     * click scrolls to the last item.
     */
    private val fastScroll: View by bindView(R.id.fastScroll)

    private val extraLayout: View by bindView(R.id.chat_add_extra_frame)
    private val extraCloseBtn: View by bindView(R.id.chat_close_extra)
    private val extraCapture: View by bindView(R.id.chat_extra_capture_photo)
    private val extraVideoCapture: View by bindView(R.id.chat_extra_capture_video)

    private val extraGallery: View by bindView(R.id.chat_extra_gallery)
    private val extraVideo: View by bindView(R.id.chat_extra_video)

    private val extraLocation: View by bindView(R.id.chat_extra_location)
    private val extraFile: View by bindView(R.id.chat_extra_file)

    private val recentImagesRecycle: RecyclerView by bindView(R.id.chat_image_list)

    private val sendTextEdit: EditText by bindView(R.id.edit_chat_message)

    private val btnSend: View by bindView(R.id.button_chat_send)
    private val btnVoiceMessage: View by bindView(R.id.button_chat_voice_message)

    private val textPanel: View by bindView(R.id.chat_keyboard_panel)
    private val audioPanel: View by bindView(R.id.chat_audio_panel)

    private val recordLength: TextView by bindView(R.id.chat_voice_record_length)

    /**
     * Created in initMessageList; presenter callbacks reach it through ?. so any that arrive
     * before the list exists do nothing.
     */
    internal var adapter: ChatListAdapter? = null

    private val attachButton: View by bindView(R.id.attach_button)
    /**
     * Message being replied to: onReplyClick sets it, SendListener sends it with the next text,
     * and closeReply clears it after that send so it is used only once.
     */
    private var parentMessage: ChatMessageViewModel? = null
    /**
     * Stays null until file-read permission is granted; showExtraLayout attaches whatever value it
     * holds when the panel opens.
     */
    private var recentImageAdapter: LastImagesAdapter? = null

    /**
     * Records whether the text field had focus when voice recording began, so setUpTextUI can give
     * focus back afterwards.
     */
    private var isKeyboardVisible: Boolean = false

    /**
     * Set by the chat component's injection in onCreate; providePresenter hands this instance to
     * the MVP library so it does not build its own.
     */
    @InjectPresenter @Inject
    lateinit var presenter: MessageListPresenter

    @ProvidePresenter
    fun providePresenter(): MessageListPresenter {
        return presenter
    }

    /**
     * Always tells the presenter typing has stopped. Returns true only when back is used to close
     * the attachment panel, and false lets the host handle back normally.
     */
    override fun onBack(): Boolean {
        presenter.sendTyping(false)
        return if (extraLayout.isVisible) {
            hideExtraLayout()
            true
        } else false
    }

    override fun layoutRes(): Int {
        return R.layout.fragment_chat
    }

    private fun inject() {
        Config.getInstance().getChatComponent().inject(this)
    }

    /**
     * Injection must come first, because the lateinit presenter is read by attachView and by
     * providePresenter, and reading it before it is set would throw.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        inject()
        super.onCreate(savedInstanceState)

        presenter.attachView(this)
    }

    /**
     * Without the room argument the let block is skipped, so the presenter is not initialised and
     * no view gets a listener.
     */
    override fun afterCreateView() {
        super.afterCreateView()
        arguments?.getParcelable<RoomViewModel>(EXTRA_ROOM)?.let {
            room = it

            presenter.init(room, requireContext())

            loadAvatar(room.avatar)

            initViews()
        }
    }

    private fun isGroupRoom(): Boolean = room.type == RoomType.GROUP

    /**
     * initMessageList runs before initStickers and before the forwarded message reaches the
     * presenter, so the adapter exists when the presenter starts adding messages.
     */
    private fun initViews() {
        sendTextEdit.addTextChangedListener(TypingController(this))

        initMessageList()

        extraCloseBtn.setOnClickListener { hideExtraLayout() }
        extraCapture.setOnClickListener {
            permissionDelegate.checkAndRequest(
                getCameraShotPermissions(),
                PERMISSION_REQUEST_CAMERA_SHOT
            )
        }
        extraVideoCapture.setOnClickListener { openCameraVideo() }
        extraGallery.setOnClickListener { openGallery() }
        extraVideo.setOnClickListener { openVideoGallery() }
        extraLocation.setOnClickListener { openLocationPicker() }
        extraFile.setOnClickListener { openFilePicker() }

        // The touch listener drives VoiceRecordController, which reports back through
        // onStartVoiceRecord, onEndVoiceRecord, onCanceledRecord and onRecordLengthUpdated.
        btnVoiceMessage.setOnTouchListener(VoiceMessageTouchListener(VoiceRecordController(this)))
        btnSend.setOnClickListener(SendListener())
        attachButton.setOnClickListener { showExtraLayout() }

        requireView().findViewById<ImageView>(R.id.message_compose_reply_close).setOnClickListener {
            closeReply()
        }

        initStickers()

        // Only starts the file-read permission check; the recent-images adapter is built later in
        // onPermissionGranted.
        BackgroundThread(requireActivity()).start()

        arguments?.getParcelable<ChatMessageViewModel>(EXTRA_FORWARDED_MSG)?.let { presenter.forwardMessage(it) }

        requireView().findViewById<LinearLayout>(R.id.chat_back_layout).setOnClickListener {
            activity?.finish()
        }

        requireView().findViewById<ImageButton>(R.id.chat_actionbar_call_btn).setOnClickListener {
            activity?.let {
                if (it is ChatHistoryActivity) {
                    it.makeCall()
                }
            }
        }

        requireView().findViewById<LinearLayout>(R.id.llTitleLayout).setOnClickListener {
            presenter.onProfileClicked()
        }

        requireView().findViewById<ImageView>(R.id.ivCloseSelected).setOnClickListener {
            deselectAll()
        }
        requireView().findViewById<ImageView>(R.id.ivForward).setOnClickListener {
            onForwardClick()
        }
        requireView().findViewById<ImageView>(R.id.ivCopy).setOnClickListener { }
        // The dialog callbacks run after deselectAll has already emptied the set, so a snapshot of
        // the selection is taken with toList() first.
        requireView().findViewById<ImageView>(R.id.ivDelete).setOnClickListener {
            deleteMessages(selectedMessages.toList())
            deselectAll()
        }
    }

    /**
     * Hides the reply strip and drops the parent, so the next message is sent without a reply
     * target.
     */
    private fun closeReply() {
        requireView().findViewById<LinearLayout>(R.id.message_compose_reply_layout).visibility =
            View.GONE
        parentMessage = null
    }

    /**
     * Fills a three-column grid with 33 stickers whose ids are the strings 1 to 33; tapping one
     * goes through onStickerClick.
     */
    private fun initStickers() {
        stickerButton.setOnClickListener {
            if (isStickersVisible()) {
                hideStickers()
            } else {
                showStickers()
            }
        }

        // This local adapter shadows the fragment's message-list adapter field inside this method.
        val adapter = StickersAdapter(requireContext(), this)
        stickersList.layoutManager = GridLayoutManager(requireContext(), 3)
        stickersList.adapter = adapter
        adapter.setItems(
            listOf(
                StickerModel("1"),
                StickerModel("2"),
                StickerModel("3"),
                StickerModel("4"),
                StickerModel("5"),
                StickerModel("6"),
                StickerModel("7"),
                StickerModel("8"),
                StickerModel("9"),
                StickerModel("10"),
                StickerModel("11"),
                StickerModel("12"),
                StickerModel("13"),
                StickerModel("14"),
                StickerModel("15"),
                StickerModel("16"),
                StickerModel("17"),
                StickerModel("18"),
                StickerModel("19"),
                StickerModel("20"),
                StickerModel("21"),
                StickerModel("22"),
                StickerModel("23"),
                StickerModel("24"),
                StickerModel("25"),
                StickerModel("26"),
                StickerModel("27"),
                StickerModel("28"),
                StickerModel("29"),
                StickerModel("30"),
                StickerModel("31"),
                StickerModel("32"),
                StickerModel("33")
            )
        )
    }

    /**
     * Sticker panel visibility is GONE or VISIBLE; isStickersVisible reads that flag to toggle it.
     */
    private fun hideStickers() {
        stickersLayout.visibility = View.GONE
    }

    private fun showStickers() {
        stickersLayout.visibility = View.VISIBLE
    }

    private fun isStickersVisible(): Boolean = stickersLayout.visibility == View.VISIBLE

    private val stickerButton: View by bindView(R.id.sticker_button)
    private val stickersList: RecyclerView by bindView(R.id.stickers_list)
    private val stickersLayout: View by bindView(R.id.stickers)

    /**
     * Closes the panel first, then sends only the sticker id through the presenter.
     */
    override fun onStickerClick(stickerId: String) {
        hideStickers()
        presenter.sendSticker(stickerId)
    }

    /**
     * Saves the message list's scroll state under a fixed key; onViewStateRestored reads the same
     * key back.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        val listState =
            requireView().findViewById<RecyclerView>(R.id.list_chat_messages).layoutManager
                ?.onSaveInstanceState()
        outState.putParcelable("KeyForLayoutManagerState", listState)
    }

    /**
     * Restores the scroll position only when there is a saved bundle, meaning the fragment was
     * recreated.
     */
    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        savedInstanceState?.let {
            val listState = it.getParcelable<Parcelable>("KeyForLayoutManagerState")
            requireView().findViewById<RecyclerView>(R.id.list_chat_messages).layoutManager
                ?.onRestoreInstanceState(
                    listState
                )
        }
    }

    private val OUT_STATE_SOCKETS_START_ID = "SOCKETS_START_ID_OUT_STATE"

    override fun onStart() {
        super.onStart()

        presenter.onStart()
    }

    /**
     * The list adapter is told whether the room is a group; it uses the adapter, layout manager
     * and listeners attached below.
     */
    private fun initMessageList() {
        adapter = ChatListAdapter(
            requireContext(),
            this,
            isGroupRoom()
        )

        val layoutManager = LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(R.id.list_chat_messages).layoutManager =
            layoutManager
        requireView().findViewById<RecyclerView>(R.id.list_chat_messages).adapter = adapter

        // The fifth lambda parameter is the new bottom and the ninth is the old bottom; the others
        // are ignored.
        requireView().findViewById<RecyclerView>(R.id.list_chat_messages).addOnLayoutChangeListener {
                _, _, _, _, bottom, _, _, _, oldBottom ->
            // Keep the latest message in view when the list shrinks (e.g. keyboard shown)
            if (bottom < oldBottom) {
                requireView().findViewById<RecyclerView>(R.id.list_chat_messages).scrollToPosition(
                    (adapter?.itemCount ?: 0) - 1
                )
            }
        }

        requireView().findViewById<RecyclerView>(R.id.list_chat_messages).addOnScrollListener(
            object : RecyclerView.OnScrollListener() {
                override fun onScrolled(
                    recyclerView: RecyclerView,
                    dx: Int, dy: Int
                ) {
                    super.onScrolled(recyclerView, dx, dy)
                    // Scrolling up (dy below zero) shows the jump button. Otherwise it is hidden
                    // once the last visible position passes itemCount minus 2. With 50 items the
                    // threshold is 48, so seeing position 49 hides it and seeing 48 keeps it
                    // shown.
                    if (dy < 0) fastScroll.visibility = View.VISIBLE else {

                        val layoutManager =
                            requireView().findViewById<RecyclerView>(R.id.list_chat_messages).layoutManager as LinearLayoutManager

                        val lastItem = layoutManager.findLastVisibleItemPosition()

                        if (lastItem > (adapter?.itemCount ?: 0) - 2) fastScroll.visibility =
                            View.GONE
                    }
                }
            }
        )

        // Tapping the sticker overlay outside a sticker closes it.
        stickersLayout.setOnClickListener {
            if (isStickersVisible()) {
                hideStickers()
            }
        }

        fastScroll.setOnClickListener {
            requireView().findViewById<RecyclerView>(R.id.list_chat_messages).scrollToPosition(
                (adapter?.itemCount ?: 0) - 1
            )
        }
    }

    /**
     * Send results with a null intent are ignored; the superclass is called for every request code
     * after this dispatch.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, returnedIntent: Intent?) {
        when (requestCode) {
            REQUEST_IMAGE_SEND -> returnedIntent?.let { onImageSendResult(resultCode, it) }
            REQUEST_VIDEO_SEND -> returnedIntent?.let { onVideoSendResult(resultCode, it) }
            REQUEST_PICK_LOCATION -> returnedIntent?.let { onPickLocationResult(resultCode, it) }
            REQUEST_FILE_SEND -> returnedIntent?.let { onFileSendResult(resultCode, it) }
            REQUEST_FORWARD_MESSAGE -> {
                // The selection is forwarded as a copy and cleared later in forwardingComplete; a
                // cancelled picker just clears the selection.
                if (resultCode == RESULT_OK) {
                    // A missing client id extra falls back to an empty string, which is still
                    // passed on to the presenter.
                    val clientId = returnedIntent?.getStringExtra("EXTRA_CLIENT_ID") ?: ""
                    // When the room-type extra equals chat, the id is passed as the named roomId
                    // argument; otherwise it is passed as the second positional argument.
                    if (
                        returnedIntent?.getStringExtra("EXTRA_ROOM_TYPE") == "chat"
                    ) presenter.forwardMessagesToClient(selectedMessages.toList(), roomId = clientId)
                    else presenter.forwardMessagesToClient(selectedMessages.toList(), clientId)
                } else {
                    deselectAll()
                }
            }
        }

        super.onActivityResult(requestCode, resultCode, returnedIntent)
    }

    override fun onStartTyping() {
        presenter.sendTyping(true)
    }

    override fun onStopTyping() {
        presenter.sendTyping(false)
    }

    /**
     * With no text, the voice and attach buttons show and send is INVISIBLE, so it keeps its place
     * in the layout.
     */
    override fun onEmptyTextToSend() {
        btnVoiceMessage.visibility = View.VISIBLE
        attachButton.visibility = View.VISIBLE
        btnSend.visibility = View.INVISIBLE
    }

    /**
     * With text present, send replaces the voice and attach buttons, which are removed from the
     * layout with GONE.
     */
    override fun onHaveTextToSend() {
        btnVoiceMessage.visibility = View.GONE
        attachButton.visibility = View.GONE
        btnSend.visibility = View.VISIBLE
    }

    /**
     * Recording needs the file-write permissions plus RECORD_AUDIO; it actually starts only in
     * onPermissionGranted, through startVoiceRecord.
     */
    override fun onStartVoiceRecord() {
        permissionDelegate.checkAndRequest(
            getFileWritePermission() + Manifest.permission.RECORD_AUDIO,
            PERMISSION_REQUEST_VOICE_RECORD
        )
    }

    /**
     * Saves the focus state before the text panel is hidden, because hiding it can change focus.
     */
    private fun startVoiceRecord() {
        isKeyboardVisible = sendTextEdit.isFocused
        presenter.startRecording()
        textPanel.visibility = View.INVISIBLE
        audioPanel.visibility = View.VISIBLE
    }

    /**
     * Both ending and cancelling restore the text UI before telling the presenter, so the panels
     * switch back either way.
     */
    override fun onEndVoiceRecord() {
        setUpTextUI()
        presenter.stopRecording()
    }

    override fun onCanceledRecord() {
        setUpTextUI()
        presenter.cancelRecording()
    }

    override fun onRecordLengthUpdated(recordTime: String) {
        recordLength.text = recordTime
    }

    /**
     * Brings the text panel back and removes the audio panel, and gives focus back only if the
     * field had it when recording started.
     */
    private fun setUpTextUI() {
        textPanel.visibility = View.VISIBLE
        audioPanel.visibility = View.GONE

        if (isKeyboardVisible) {
            sendTextEdit.requestFocus()
        }
    }

    /**
     * Shows the toast straight away and passes the application context, not the fragment, to the
     * presenter's download.
     */
    override fun onFileClick(url: String) {
        Toast.makeText(
            requireContext(), "Downloading",
            Toast.LENGTH_SHORT
        ).show()
        presenter.fileClick(requireContext().applicationContext, url)
    }

    /**
     * The view holder goes along with the url so the presenter can act on that row.
     */
    override fun onAudioClick(
        attachment: Attachment,
        viewHolder: ChatMessageViewHolder
    ) {
        presenter.audioClick(attachment.url, viewHolder)
    }

    /**
     * Starting a reply clears any multi-selection, then shows the reply strip for the chosen
     * message.
     */
    override fun onReplyClick(model: ChatMessageViewModel) {
        deselectAll()
        parentMessage = model
        replyState()
    }

    /**
     * The picker's result comes back in onActivityResult under REQUEST_FORWARD_MESSAGE, and the
     * current selection is used there.
     */
    private fun onForwardClick() {
        startActivityForResult(
            Intent(
                requireContext(),
                ForwardMessageActivity::class.java
            ),
            REQUEST_FORWARD_MESSAGE
        )
    }

    override fun onImageClick(url: String) {
        presenter.imageClick(requireContext(), url)
    }

    override fun onVideoClick(url: String) {
        presenter.videoClick(requireContext(), url)
    }

    override fun onLocationClick(location: String) {
        presenter.locationClick(requireContext(), location)
    }

    /**
     * Scrolls only when findPositionById returns a position, then calls the adapter's notify with
     * that position.
     */
    override fun onParentMessageClick(parentMessage: ChatMessageViewModel) {
        adapter?.findPositionById(parentMessage.messageId)?.let {
            requireView().findViewById<RecyclerView>(R.id.list_chat_messages).scrollToPosition(it)
            adapter?.notify(it)
        }
    }

    /**
     * Keeps selectedMessages in step with the model's isSelected flag; the set ignores duplicate
     * adds and absent removes, and the counter bar is refreshed each time.
     */
    override fun onSelectedStateChanged(model: ChatMessageViewModel) {
        adapter?.notifyItemChanged(model)

        if (model.isSelected) {
            selectedMessages.add(model)
        } else {
            selectedMessages.remove(model)
        }

        setSelectedState()
    }

    /**
     * Does nothing when no parent message is set; otherwise shows the strip with the parent's
     * text.
     */
    private fun replyState() {
        parentMessage?.let {
            requireView().findViewById<LinearLayout>(R.id.message_compose_reply_layout).visibility =
                View.VISIBLE
            requireView().findViewById<TextView>(R.id.message_compose_reply_text).text =
                it.message
        }
    }

    /**
     * Uses INVISIBLE rather than GONE, so the panel keeps its measured size for the reveal radius
     * the next time it opens.
     */
    private fun hideExtraLayout() {
        if (extraLayout.visibility == View.VISIBLE) {
            extraLayout.visibility = View.INVISIBLE
        }
    }

    /**
     * The radius is the panel's diagonal, so for 300 by 400 pixels it is 500. The reveal is
     * anchored at the panel's right and bottom values and runs for 300 ms on API 21 and up; older
     * versions just show the panel. The recent-images list is reattached on every open.
     */
    private fun showExtraLayout() {
        val endRadius: Float = Math.hypot(
            extraLayout.width.toDouble(),
            extraLayout.height.toDouble()
        ).toFloat()

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val anim: Animator = ViewAnimationUtils.createCircularReveal(
                extraLayout,
                extraLayout.right,
                extraLayout.bottom,
                0f,
                endRadius
            )
            anim.interpolator = AccelerateDecelerateInterpolator()
            anim.duration = 300
            anim.start()
        }

        extraLayout.visibility = View.VISIBLE

        val mLayoutManager =
            LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)

        recentImagesRecycle.setHasFixedSize(true)
        recentImagesRecycle.isHorizontalScrollBarEnabled = false
        recentImagesRecycle.layoutManager = mLayoutManager
        recentImagesRecycle.adapter = recentImageAdapter
    }

    /**
     * Reached only after camera permission is granted. The captured image goes to
     * ImageSendActivity, and its outcome returns as REQUEST_IMAGE_SEND; capture errors are only
     * printed.
     */
    private fun openCameraShot() {
        RxGallery.photoCapture(requireActivity()).subscribe({ imageUri: Uri ->
            startActivityForResult(
                ImageSendActivity.createIntent(requireContext(), imageUri),
                REQUEST_IMAGE_SEND
            )
        }, { it.printStackTrace() })
    }

    /**
     * The captured video's Uri goes to VideoSendActivity as a string; the result returns as
     * REQUEST_VIDEO_SEND.
     */
    private fun openCameraVideo() {
        RxGallery.videoCapture(requireActivity()).subscribe({ videoUri: Uri ->
            startActivityForResult(
                VideoSendActivity.createIntent(requireContext(), videoUri.toString()),
                REQUEST_VIDEO_SEND
            )
        }, { it.printStackTrace() })
    }

    /**
     * Only the first Uri of the returned list is sent on to VideoSendActivity.
     */
    private fun openVideoGallery() {
        RxGallery.gallery(requireActivity(), true, RxGallery.MimeType.VIDEO)
            .subscribe({ videoUri: List<Uri> ->
                startActivityForResult(
                    VideoSendActivity.createIntent(requireContext(), videoUri[0].toString()),
                    REQUEST_VIDEO_SEND
                )
            }, { it.printStackTrace() })
    }

    /**
     * Every picked image is passed to ImageSendActivity as one ArrayList.
     */
    private fun openGallery() {
        RxGallery.gallery(requireActivity(), true, RxGallery.MimeType.IMAGE)
            .subscribe({ imagesUri: List<Uri> ->
                startActivityForResult(
                    ImageSendActivity.createIntent(requireContext(), ArrayList(imagesUri)),
                    REQUEST_IMAGE_SEND
                )
            }, { it.printStackTrace() })
    }

    /**
     * Lets the system document picker offer any openable file of any MIME type; the chosen Uri
     * returns in onFileSendResult.
     */
    private fun openFilePicker() {
        val intent = Intent(Intent.ACTION_OPEN_DOCUMENT)
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        intent.type = "*/*"
        startActivityForResult(intent, REQUEST_FILE_SEND)
    }

    /**
     * The send screen returns its images as a string list under the file key; each is parsed to a
     * Uri. Clicking the close button programmatically closes the panel the same way the close
     * button does.
     */
    private fun onImageSendResult(resultCode: Int, imageReturnedIntent: Intent) {
        if (resultCode == RESULT_OK) {
            val extras = imageReturnedIntent.extras
            val files = extras?.getStringArrayList("file")
            files?.map { Uri.parse(it) }?.let { presenter.sendImages(it) }
            extraCloseBtn.performClick()
        }
    }

    /**
     * The Uri comes from the FILE string extra; the panel closes whether or not the parse gives a
     * Uri.
     */
    private fun onVideoSendResult(resultCode: Int, returnedIntent: Intent) {
        if (resultCode == RESULT_OK) {
            Uri.parse(returnedIntent.getStringExtra("FILE"))?.let { presenter.sendVideo(it) }
            extraCloseBtn.performClick()
        }
    }

    /**
     * If the document Uri cannot be turned into a file path, nothing is sent, but the panel still
     * closes.
     */
    private fun onFileSendResult(resultCode: Int, returnedIntent: Intent) {
        if (resultCode == RESULT_OK) {
            val path: String? =
                FilePathUtils.getPath(requireActivity(), returnedIntent.data)

            if (path != null) {
                presenter.sendFile(File(path))
            }

            extraCloseBtn.performClick()
        }
    }

    private fun openLocationPicker() {
        startActivityForResult(
            Intent(
                activity,
                PickMapPointActivity::class.java
            ), REQUEST_PICK_LOCATION
        )
    }

    /**
     * A missing coordinate reads as 0.0; note that latitude comes first in the presenter call.
     */
    private fun onPickLocationResult(resultCode: Int, locationDataIntent: Intent) {
        if (resultCode == RESULT_OK) {
            val longitude =
                locationDataIntent.getDoubleExtra("longitude", 0.00)
            val latitude =
                locationDataIntent.getDoubleExtra(PickMapPointActivity.EXTRA_LATIDUDE, 0.00)

            presenter.sendLocation(latitude, longitude)

            extraCloseBtn.performClick()
        }
    }

    /**
     * Only starts the file-read permission check from a new thread; it touches no views itself.
     */
    inner class BackgroundThread(val context: Context) : Thread() {
        override fun run() {
            super.run()
            initRecentImagesAdapter()
        }

        private fun initRecentImagesAdapter() {
            permissionDelegate.checkAndRequest(
                getFileReadPermission(),
                PERMISSION_REQUEST_FILE_READ
            )
        }
    }

    /**
     * Created lazily on first use, so it needs the fragment attached to an activity at that point.
     */
    private val permissionDelegate: PermissionDelegate by lazy {
        PermissionDelegate(requireActivity(), this)
    }

    /**
     * Continues whichever action was waiting on the permission, matched by the request id it was
     * asked with.
     */
    override fun onPermissionGranted(requestId: Int) {
        when (requestId) {
            PERMISSION_REQUEST_CAMERA_SHOT -> {
                openCameraShot()
            }
            PERMISSION_REQUEST_FILE_READ -> {
                // Builds the recent-photos adapter from Photos.getLastPhotos; tapping a photo
                // opens ImageSendActivity under REQUEST_IMAGE_SEND.
                val files = Photos.getLastPhotos(requireContext())
                recentImageAdapter = LastImagesAdapter(requireContext(), files) {
                    startActivityForResult(
                        ImageSendActivity.createIntent(requireContext(), it),
                        REQUEST_IMAGE_SEND
                    )
                }
            }
            PERMISSION_REQUEST_VOICE_RECORD -> {
                startVoiceRecord()
            }
        }
    }

    /**
     * Both denied cases show the same toast and ask again with the file-read permissions; the
     * camera case reuses the camera id, so a later grant opens the camera.
     */
    override fun onPermissionDenied(requestId: Int) {
        if (requestId == PERMISSION_REQUEST_CAMERA_SHOT) {
            Toast.makeText(
                requireContext(),
                getString(R.string.permission_files_text),
                Toast.LENGTH_SHORT
            ).show()
            permissionDelegate.checkAndRequest(
                getFileReadPermission(),
                PERMISSION_REQUEST_CAMERA_SHOT
            )
        } else if (requestId == PERMISSION_REQUEST_FILE_READ) {
            Toast.makeText(
                requireContext(),
                getString(R.string.permission_files_text),
                Toast.LENGTH_SHORT
            ).show()
            permissionDelegate.checkAndRequest(
                getFileReadPermission(),
                PERMISSION_REQUEST_FILE_READ
            )
        }
    }

    /**
     * After the adapter updates the text, a click is performed on the list view.
     */
    override fun updateMessage(message: ChatMessageViewModel) {
        adapter?.updateMessageText(message)
        requireView().findViewById<RecyclerView>(R.id.list_chat_messages).performClick()
    }

    /**
     * Both dialog callbacks remove the items from the adapter at once; they differ only in the
     * boolean given to presenter.deleteMessages.
     */
    private fun deleteMessages(messages: List<ChatMessageViewModel>) {
        DeleteMessageDialog.show(
            requireActivity(),
            {
                presenter.deleteMessages(messages.map { it.messageId }, true)
                adapter?.removeItems(messages)
            },
            {
                presenter.deleteMessages(messages.map { it.messageId }, false)
                adapter?.removeItems(messages)
            }
        )
    }

    /**
     * Runs on the UI thread so the presenter can call it from any thread; adds the message at the
     * end and scrolls to it. oldId is not read here.
     */
    override fun messageSent(message: ChatMessageViewModel, oldId: String?) {
        adapter?.let {
            requireActivity().runOnUiThread {
                it.addItems(listOf(message))
                requireView().findViewById<RecyclerView>(R.id.list_chat_messages)
                    .scrollToPosition(it.itemCount - 1)
            }
        }
    }

    /**
     * Appends the whole history at once, then jumps to the newest item.
     */
    override fun initHistory(messages: List<ChatMessageViewModel>) {
        adapter?.let {
            requireActivity().runOnUiThread {
                it.addItems(messages)
                requireView().findViewById<RecyclerView>(R.id.list_chat_messages)
                    .scrollToPosition(it.itemCount - 1)
            }
        }
    }

    /**
     * Sorts the batch by createdAd ascending before adding. If the adapter is null, the fallback
     * of 1 makes the scroll target 0.
     */
    override fun addMessages(messages: List<ChatMessageViewModel>) {
        requireActivity().runOnUiThread {
            adapter?.addItems(messages.sortedBy { it.createdAd })
            requireView().findViewById<RecyclerView>(R.id.list_chat_messages).scrollToPosition(
                (adapter?.itemCount ?: 1) - 1
            )
        }
    }

    /**
     * The sound plays only for incoming messages and is triggered outside the UI-thread block.
     */
    override fun messageReceived(message: ChatMessageViewModel) {
        adapter?.let {
            requireActivity().runOnUiThread {
                it.addItems(listOf(message))
                requireView().findViewById<RecyclerView>(R.id.list_chat_messages)
                    .scrollToPosition(it.itemCount - 1)
            }
        }
        if (message.incoming) SoundUtils.playNewMessageSound(requireActivity())
    }

    /**
     * Moves the cursor to the end of the text just set, so the user keeps typing after it.
     */
    override fun setMessageText(text: String) {
        sendTextEdit.setText(text)
        sendTextEdit.setSelection(text.length)
    }

    override fun setMessageSelected(message: ChatMessageViewModel, isSelected: Boolean) {
        adapter?.setSelected(message, isSelected)
    }

    override fun copyMessage(message: ChatMessageViewModel) {
        UiUtils.copyToClipboard(message.message, requireContext())
        Toast.makeText(
            requireActivity(),
            getString(R.string.toast_msg_copied_toclibpoard),
            Toast.LENGTH_SHORT
        ).show()
    }

    /**
     * Changes the status in place on the adapter item and redraws only that row; a position of -1
     * is skipped.
     */
    override fun setMessageStatus(messageId: String, status: String) {
        adapter?.findPositionById(messageId)?.let {
            if (it != -1) {
                adapter?.getItem(it)?.status = status
                adapter?.notifyItemChanged(it)
            }
        }
    }

    override fun onMessageDeleted(model: MessageDeletedModel) {
        adapter?.removeItemByMessageId(model.message_id)
    }

    /**
     * When typing stops the status goes back to online, not to a last-seen time.
     */
    override fun isAuthorTyping(isTyping: Boolean) {
        requireActivity().runOnUiThread {
            if (isTyping) {
                requireView().findViewById<TextView>(R.id.chat_history_user_status_text).text =
                    resources.getString(R.string.dialog_user_is_typing)
            } else {
                requireView().findViewById<TextView>(R.id.chat_history_user_status_text).text =
                    resources.getString(R.string.dialog_user_online)
            }
        }
    }

    override fun setOnline() {
        requireView().findViewById<TextView>(R.id.chat_history_user_status_text).text =
            resources.getString(R.string.dialog_user_online)
    }

    /**
     * Fills the last-seen template with the status string from the presenter.
     */
    override fun setUserStatus(status: String) {
        requireView().findViewById<TextView>(R.id.chat_history_user_status_text).text =
            getString(R.string.chat_last_seen, status)
    }

    override fun setOffline() {
        requireView().findViewById<TextView>(R.id.chat_history_user_status_text).text =
            resources.getString(R.string.dialog_user_just_seen)
    }

    override fun onNetworkError(throwable: Throwable?) {
    }

    /**
     * Set of selected messages, shared by onSelectedStateChanged, the toolbar's delete and forward
     * actions, the forward result and deselectAll.
     */
    private var selectedMessages = mutableSetOf<ChatMessageViewModel>()

    /**
     * A null or empty url shows the placeholder icon; otherwise Glide loads it with every
     * disk-cache strategy enabled.
     */
    fun loadAvatar(url: String?) {
        if (!url.isNullOrEmpty()) {
            GlideApp.with(this).load(url).diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(requireView().findViewById<CircleImageView>(R.id.chat_toolbar_user_avatar))
        } else {
            requireView().findViewById<CircleImageView>(R.id.chat_toolbar_user_avatar)
                .setImageResource(R.drawable.ic_person)
        }
    }

    fun loadAvatar(resource: Int) {
        GlideApp.with(this).load(resource).diskCacheStrategy(DiskCacheStrategy.ALL)
            .into(requireView().findViewById<CircleImageView>(R.id.chat_toolbar_user_avatar))
    }

    override fun loadRoomImage(image: String) {
        loadAvatar(image)
    }

    override fun loadRoomImage(image: Int) {
        loadAvatar(image)
    }

    override fun reloadOpponentsInfo(contact: LocalContactDbo) {
        loadAvatar(contact.avatar)
    }

    override fun setRoomName(name: String) {
        requireView().findViewById<TextView>(R.id.chat_title).text = name
    }

    /**
     * Group rooms show the given status text and hide the call button.
     */
    override fun setGroupRoomLayout(status: String) {
        requireView().findViewById<TextView>(R.id.chat_history_user_status_text).text = status
        requireView().findViewById<ImageButton>(R.id.chat_actionbar_call_btn).visibility = View.GONE
    }

    /**
     * Shows the selection bar with the count while anything is selected, and hides it when the set
     * is empty.
     */
    override fun setSelectedState() {
        if (selectedMessages.isNotEmpty()) {
            requireView().findViewById<ConstraintLayout>(R.id.clSelectedLayout).visibility =
                View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvSelectedCounter).text =
                selectedMessages.size.toString()
        } else {
            requireView().findViewById<ConstraintLayout>(R.id.clSelectedLayout).visibility =
                View.GONE
        }
    }

    /**
     * Empty text sends nothing. After a send it clears the field, scrolls to the end and drops the
     * reply target.
     */
    inner class SendListener : View.OnClickListener {
        override fun onClick(v: View) {
            val text = sendTextEdit.text.toString()
            if (text.isEmpty()) return
            presenter.sendTextMessage(text, parentMessage)
            sendTextEdit.text.clear()

            adapter?.let {
                requireView().findViewById<RecyclerView>(R.id.list_chat_messages).scrollToPosition(
                    it.itemCount - 1
                )
            }

            closeReply()
        }
    }

    /**
     * Opens the profile only when the host is ChatHistoryActivity; any other host ignores it.
     */
    override fun onOpenProfile(userLastOnline: UserLastOnline?) {
        activity?.let {
            if (it is ChatHistoryActivity) {
                it.openOpponentsProfile(userLastOnline)
            }
        }
    }

    /**
     * Opens the target room only when an id is given, but always clears the selection on the UI
     * thread.
     */
    override fun forwardingComplete(roomId: String?) {
        requireContext().runOnUiThread {
            roomId?.let { startActivity(ChatHistoryActivity.getRoomIntent(requireContext(), it)) }

            deselectAll()
        }
    }

    /**
     * Empties the set before refreshing the bar, so the bar hides, and then clears the adapter's
     * selection marks.
     */
    private fun deselectAll() {
        selectedMessages.clear()
        setSelectedState()
        adapter?.removeSelection()
    }
}
