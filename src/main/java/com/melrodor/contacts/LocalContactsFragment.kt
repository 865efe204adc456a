/*
 * Handles the actions of the local contacts list. Calls and video calls go through the configured
 * call listener, but only once permissions are granted. A row tap opens the contact details
 * screen, invite sends a prefilled SMS, and message opens a chat screen.
 */
package com.melrodor.contacts

import android.content.Intent
import android.net.Uri
import android.os.Bundle

import com.zaldavio.kutility.log.L
import com.zaldavio.kutility.permission.PermissionCallback
import com.melrodor.base.Config
import com.melrodor.chat.R
import com.melrodor.chats.chat.ui.ChatHistoryActivity
import com.melrodor.db.contacts.LocalContactDbo

class LocalContactsFragment : BaseContactsFragment(), PermissionCallback, ContactListView, LocalContactClick {

    override fun onCallClick(contact: LocalContactDbo) {
        if (hasPermissions) {
            // With no phone number the listener is told the call cannot be made instead of
            // dialling. If no listener is set, both branches do nothing.
            if (contact.phone.isNotEmpty()) Config.instance.callListener?.makeCall(contact.phone)
            else Config.instance.callListener?.cannotMakeCall()
        }
        else showSnackBar(R.string.err_no_permission)
    }

    override fun onVideoCallClick(contact: LocalContactDbo) {
        if (hasPermissions) {
            if (contact.phone.isNotEmpty()) Config.instance.callListener?.makeVideoCall(contact.phone)
            else Config.instance.callListener?.cannotMakeCall()
        }
        else showSnackBar(R.string.err_no_permission)
    }

    override fun onContactClick(contact: LocalContactDbo) {

        Config.instance.userResolver.openContactDetailsScreen(
            requireActivity(), contact)
    }

    override fun onShareClick(contact: LocalContactDbo) {
        val contactNumber = contact.phone
        if (contactNumber != null) {
            val smsIntent = Intent(Intent.ACTION_SENDTO).apply {
                // The smsto scheme together with the sms_body extra opens an SMS app with the
                // number and the invite text already filled in.
                data = Uri.parse("smsto:$contactNumber")
                putExtra("sms_body", resources.getString(R.string.local_contact_share_text))
            }
            // Checking for a handler first keeps startActivity from throwing when no app accepts
            // SENDTO. In that case only a debug log is written.
            if (smsIntent.resolveActivity(requireActivity().packageManager) != null) {
                startActivity(smsIntent)
            } else {
                L.d("LocalContactsFragment", "No Intent available to handle action")
            }

        }
    }

    override fun onMessageClick(contact: LocalContactDbo) {
        ChatHistoryActivity.launchDialog(requireContext(), contact)
        // Applied right after the launch, so the chat screen slides in from the right.
        requireActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out)
    }

    companion object {
        @JvmStatic fun newInstance() = LocalContactsFragment().apply { arguments = Bundle() }
    }


}
