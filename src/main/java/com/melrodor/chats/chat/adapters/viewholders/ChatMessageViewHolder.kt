/*
 * Binds one chat message view model into a recycled list row whose layout comes from one of the
 * companion factories. bind records the model and callbacks, then sets the sender label, selection
 * highlight, time, delivery mark and reply preview, and finally dispatches on the message type to
 * one handler that shows a single content area and hides the others. Click listeners read the
 * shared model and callbacks fields when they fire, so they act on whatever message was bound
 * last. Selection, reply, media, audio and file events all go out through the callbacks, and audio
 * icon state is switched from outside through startPlaying and stopPlaying.
 */
package com.melrodor.chats.chat.adapters.viewholders

import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.zaldavio.kutility.log.L
import com.melrodor.base.Config
import com.melrodor.chat.R
import com.melrodor.chats.chat.adapters.ChatAdapterViewHolderCallbacks
import com.melrodor.chats.chat.model.ChatMessageViewModel
import com.melrodor.chats.chat.ui.ChatImageView
import com.melrodor.chats.chat.ui.stickers.StickerModel
import com.melrodor.chats.rooms.mvp.models.MessageStatus
import com.melrodor.image.GlideApp
import com.melrodor.utils.TimeUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * isGroup only matters for incoming rows, where it decides whether the sender name label is shown;
 * every outgoing factory passes false.
 */
class ChatMessageViewHolder(root: View, val isGroup: Boolean = false) : BaseChatViewHolder(root) {

    /**
     * Kept mutable and public because the holder is rebound for different messages; listeners
     * dereference it at event time rather than capturing a model.
     */
    var model: ChatMessageViewModel? = null
    private var callbacks: ChatAdapterViewHolderCallbacks? = null
    // the sender name lookup of the message bound last; a rebind disposes it
    private var senderNameLookup: Disposable? = null
    /**
     * Marks the current model selected and reports it, returning true so the long press is
     * consumed and Android does not also fire a click.
     */
    private val itemLongClickListener = object : View.OnLongClickListener {
        override fun onLongClick(view: View?): Boolean {
            model?.isSelected = true
            model?.let {
                callbacks?.onSelectedStateChanged(it)
            }

            return true
        }
    }

    protected val itemClickListener = object : View.OnClickListener {
        override fun onClick(view: View?) {
            model?.let {
                when (it.type) {
                    "text" -> {

                    }

                    "image" -> {

                    }

                    "video" -> {

                    }

                    "location" -> {

                    }
                }
            }
        }
    }

    /**
     * The order of steps matters: the row is recycled, so every visible state (label, background,
     * reply button, reply layout, content area) is set explicitly in both branches, otherwise the
     * previous message's state would stay on screen.
     */
    override fun bind(model: ChatMessageViewModel, callbacks: ChatAdapterViewHolderCallbacks?) {
        this.model = model
        this.callbacks = callbacks
        senderNameLookup?.dispose()
        // For a group incoming message with a sender id the label is INVISIBLE, not GONE, so it
        // keeps its space while the name may still be loading; e.g. isGroup=true, fromUserId set,
        // senderName null gives a blank line until the lookup succeeds. Outgoing rows leave the
        // label untouched.
        if (!model.isOutgoing) {
            if (isGroup && model.fromUserId != null) {
                itemView.findViewById<TextView>(R.id.message_sender_name).visibility =
                    View.INVISIBLE
                resolveSenderName(model.senderName)
            } else {
                itemView.findViewById<TextView>(R.id.message_sender_name).visibility = View.GONE
            }
        }
        itemView.setOnLongClickListener(itemLongClickListener)
        itemView.setOnClickListener { itemClickListener }

        // Selected rows get the transparent_100 background and show the reply button; unselected
        // rows reset both, since a recycled row may have been selected before.
        if (model.isSelected) {
            itemView.setBackgroundColor(itemView.resources.getColor(R.color.transparent_100))
            itemView.findViewById<ImageView>(R.id.ivReply).visibility = View.VISIBLE
        } else {
            itemView.setBackgroundColor(itemView.resources.getColor(android.R.color.transparent))
            itemView.findViewById<ImageView>(R.id.ivReply).visibility = View.GONE
        }
        itemView.findViewById<TextView>(R.id.message_time).text =
            TimeUtils.toChatTime(model.createdAd)

        // Only outgoing messages carry a delivery mark.
        if (model.isOutgoing) {
            handleCheckMark(itemView.findViewById(R.id.message_mark))
        }
        // an attachment of type "message" holds the message being replied to
        val replyAttachment = model.attachments?.firstOrNull {
            it.type == "message"
        }
        if (replyAttachment != null) {
            itemView.findViewById<FrameLayout>(R.id.reply_layout).visibility = View.VISIBLE
            itemView.findViewById<TextView>(R.id.reply_text).text = replyAttachment.message?.message
        } else {
            itemView.findViewById<FrameLayout>(R.id.reply_layout).visibility = View.GONE
        }
        itemView.setOnClickListener { itemClickListener }
        itemView.setOnLongClickListener(itemLongClickListener)

        // Unknown types fall back to plain text, so for example a type of "contact" still shows
        // model.message.
        when (model.type) {
            "sticker" -> handleSticker(model)
            "file" -> handleFile(model)
            "text" -> handleText(model)
            "audio" -> handleAudio(model)
            "image", "video", "location" -> handleImage(model)
            else -> handleText(model)
        }

        // Checkbox changes write straight into the model and notify callbacks, the same path a
        // long press takes.
        itemView.findViewById<CheckBox>(R.id.cbSelected)
            .setOnCheckedChangeListener { buttonView, isChecked ->
                model.isSelected = isChecked
                callbacks?.onSelectedStateChanged(model)
            }
        itemView.findViewById<ImageView>(R.id.ivReply).setOnClickListener {
            callbacks?.onReplyClick(model)
        }


    }

    /**
     * Each content handler sets all five content areas, because the recycled row may last have
     * shown a different message type.
     */
    private fun handleText(model: ChatMessageViewModel) {
        itemView.findViewById<ConstraintLayout>(R.id.clImageContainer).visibility = View.GONE
        itemView.findViewById<ImageView>(R.id.sticker_holder).visibility = View.GONE
        itemView.findViewById<ImageView>(R.id.file_btn).visibility = View.GONE
        itemView.findViewById<ConstraintLayout>(R.id.clAudioLayout).visibility = View.GONE
        itemView.findViewById<TextView>(R.id.message_text).visibility = View.VISIBLE
        itemView.findViewById<TextView>(R.id.message_text).text = model.message
    }

    /**
     * Builds one ChatImageView per attachment, so three attachments give three thumbnails;
     * removeAllViews first stops a recycled row from accumulating images from earlier binds.
     */
    private fun handleImage(model: ChatMessageViewModel) {
        itemView.findViewById<ConstraintLayout>(R.id.clImageContainer).visibility = View.VISIBLE
        itemView.findViewById<ImageView>(R.id.sticker_holder).visibility = View.GONE
        itemView.findViewById<ImageView>(R.id.file_btn).visibility = View.GONE
        itemView.findViewById<TextView>(R.id.message_text).visibility = View.GONE
        itemView.findViewById<ConstraintLayout>(R.id.clAudioLayout).visibility = View.GONE
        val llImageList = itemView.findViewById<LinearLayout>(R.id.llImageList)
        llImageList.removeAllViews()
        model.attachments?.forEach { attachment ->

            val image = ChatImageView(itemView.context)
            llImageList.addView(image)
            GlideApp.with(itemView.context).load(attachment.thumbnail).placeholder(
                R.drawable.chat_image_placeholder
            ).centerCrop().dontAnimate().into(image)

            // Routing uses the attachment's own type, not the message type, and passes the
            // attachment url to the matching callback; any other attachment type ignores the tap.
            image.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    when (attachment.type) {
                        "location" -> callbacks?.onLocationClick(attachment.url)
                        "image" -> callbacks?.onImageClick(attachment.url)
                        "video" -> callbacks?.onVideoClick(attachment.url)
                    }
                }
            })
            // Sharing the row's long-press listener lets a long press on an image select the whole
            // message.
            image.setOnLongClickListener(
                itemLongClickListener
            )
        }
        // The progress bar shows only while the message is in STATUS_PROCESS, for example during
        // upload.
        if (model.status == MessageStatus.STATUS_PROCESS) {
            itemView.findViewById<ProgressBar>(R.id.image_progress).visibility = View.VISIBLE
        } else {
            itemView.findViewById<ProgressBar>(R.id.image_progress).visibility = View.GONE
        }
    }

    private fun handleAudio(model: ChatMessageViewModel) {
        itemView.findViewById<ConstraintLayout>(R.id.clImageContainer).visibility = View.GONE
        itemView.findViewById<ImageView>(R.id.sticker_holder).visibility = View.GONE
        itemView.findViewById<ImageView>(R.id.file_btn).visibility = View.GONE
        itemView.findViewById<TextView>(R.id.message_text).visibility = View.GONE
        itemView.findViewById<ConstraintLayout>(R.id.clAudioLayout).visibility = View.VISIBLE
        // Outgoing rows tint the voice button white and incoming rows colorPrimary, chosen per
        // bind because the holder may switch direction on recycle.
        if (model.isOutgoing) {
            itemView.findViewById<ImageView>(R.id.voice_message_btn).imageTintList =
                ColorStateList.valueOf(itemView.resources.getColor(R.color.white))
        } else {
            itemView.findViewById<ImageView>(R.id.voice_message_btn).imageTintList =
                ColorStateList.valueOf(itemView.resources.getColor(R.color.colorPrimary))
        }
        itemView.findViewById<ImageView>(R.id.voice_message_btn)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    // Only the first attachment is played; the holder is passed along, and its
                    // startPlaying and stopPlaying swap this button's icon. With no attachments
                    // the tap does nothing.
                    if ((model.attachments?.size ?: 0) > 0) {
                        callbacks?.onAudioClick(model.attachments!![0], this@ChatMessageViewHolder)
                    }
                }

            })
    }

    private fun handleSticker(model: ChatMessageViewModel) {
        itemView.findViewById<ConstraintLayout>(R.id.clImageContainer).visibility = View.GONE
        itemView.findViewById<ImageView>(R.id.sticker_holder).visibility = View.VISIBLE
        itemView.findViewById<ImageView>(R.id.file_btn).visibility = View.GONE
        itemView.findViewById<TextView>(R.id.message_text).visibility = View.GONE
        itemView.findViewById<ConstraintLayout>(R.id.clAudioLayout).visibility = View.GONE
        // The sticker id comes from the first attachment's url, falling back to the id string "0"
        // when there is none.
        itemView.findViewById<ImageView>(R.id.sticker_holder).setImageDrawable(
            itemView.resources.getDrawable(
                StickerModel.getDrawableById(model.attachments?.firstOrNull()?.url ?: "0")
            )
        )
    }

    private fun handleFile(model: ChatMessageViewModel) {
        itemView.findViewById<ConstraintLayout>(R.id.clImageContainer).visibility = View.GONE
        itemView.findViewById<ImageView>(R.id.sticker_holder).visibility = View.GONE
        itemView.findViewById<ImageView>(R.id.file_btn).visibility = View.VISIBLE
        itemView.findViewById<TextView>(R.id.message_text).visibility = View.GONE
        itemView.findViewById<ConstraintLayout>(R.id.clAudioLayout).visibility = View.GONE

        // This replaces the row click listener set earlier in bind, because the handler runs after
        // it, so tapping a file row sends the first attachment's url to onFileClick; with no
        // attachments the tap is ignored.
        itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                if ((model.attachments?.size ?: 0) > 0) {
                    callbacks?.onFileClick(model.attachments!![0].url)
                }
            }

        })
    }

    /**
     * Lets subclasses attach the same long-press behaviour to their own views.
     */
    protected fun getItemLongClickListener(): View.OnLongClickListener {
        return itemLongClickListener
    }

    /**
     * Maps status to an icon: DELIVERED or NEW give a single check, READ gives ic_check_all, and
     * any other status, such as STATUS_PROCESS, clears the image. It does nothing for incoming
     * messages, and a null view is tolerated.
     */
    protected fun handleCheckMark(checkMark: ImageView?) {
        if (model?.isOutgoing == true) {
            val status = model?.status
            if (status == MessageStatus.STATUS_DELIVERED || status == MessageStatus.STATUS_NEW) {
                checkMark?.setImageDrawable(checkMark.context.resources.getDrawable(R.drawable.ic_check))
            } else if (status == MessageStatus.STATUS_READ) {
                checkMark?.setImageDrawable(checkMark.context.resources.getDrawable(R.drawable.ic_check_all))
            } else {
                checkMark?.setImageDrawable(null)
            }
        }
    }

    /**
     * bind calls this only when fromUserId is non-null, which the `!!` below depends on.
     */
    private fun resolveSenderName(modelSenderName: String?) {
        if (modelSenderName != null) {
            setSenderName(modelSenderName)
        } else {
            // When the name is not on the model, the contact is looked up on the io scheduler and
            // the label is set on the main thread. The row stays invisible if the lookup fails,
            // because only the error is logged. A rebind disposes the lookup, so its result never
            // reaches another message.
            senderNameLookup = Config.getInstance()
                .contactUtils
                .resolveContact(model?.fromUserId!!)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ localContactDbo ->
                    setSenderName(localContactDbo.name)
                    // Caching the resolved name on the model means a later bind of the same model
                    // takes the synchronous branch and skips the lookup.
                    model?.senderName = localContactDbo.name
                }) { t: Throwable ->
                    L.e(
                        "MessaveViewHolder",
                        "Couldn't resolve name for contact with id: " + model?.fromUserId
                    )
                }
        }
    }

    /**
     * The label becomes VISIBLE even when name is null, which shows an empty label.
     */
    private fun setSenderName(name: String?) {
        itemView.findViewById<TextView>(R.id.message_sender_name).visibility = View.VISIBLE
        itemView.findViewById<TextView>(R.id.message_sender_name).text =
            name
    }

    /**
     * Restores the play icon; it touches only the icon, not playback itself.
     */
    fun stopPlaying() {
        itemView.findViewById<ImageView>(R.id.voice_message_btn).setImageDrawable(
            itemView.context.getDrawable(
                R.drawable.ic_audio_play
            )
        )
    }

    /**
     * Shows the stop icon while this row's audio is playing.
     */
    fun startPlaying() {
        itemView.findViewById<ImageView>(R.id.voice_message_btn).setImageDrawable(
            itemView.context.getDrawable(
                R.drawable.ic_audio_stop
            )
        )
    }

    companion object {

        /**
         * Incoming rows use item_chat_in_text and pass isGroup through, since only they show a
         * sender name.
         */
        fun createIncoming(
            inflater: LayoutInflater,
            parent: ViewGroup,
            isGroup: Boolean = false
        ): ChatMessageViewHolder {
            val root: View =
                inflater.inflate(R.layout.item_chat_in_text, parent, false)
            return ChatMessageViewHolder(
                root,
                isGroup
            )
        }

        /**
         * Outgoing text rows use item_chat_out_text with isGroup false.
         */
        fun createOutgoing(inflater: LayoutInflater, parent: ViewGroup): ChatMessageViewHolder {
            val root: View =
                inflater.inflate(R.layout.item_chat_out_text, parent, false)
            return ChatMessageViewHolder(
                root,
                false
            )
        }

        /**
         * Outgoing stickers get their own layout but the same holder, so bind still dispatches
         * through handleSticker.
         */
        fun createOutgoingSticker(
            inflater: LayoutInflater,
            parent: ViewGroup
        ): ChatMessageViewHolder {
            val root: View =
                inflater.inflate(R.layout.item_chat_out_sticker, parent, false)
            return ChatMessageViewHolder(
                root,
                false
            )
        }

    }
}
