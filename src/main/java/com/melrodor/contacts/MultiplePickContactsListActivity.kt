/*
 * Hosts the contact picker and returns its outcome to the caller. Checked contacts from
 * MultipleContactsListFragment are kept until GroupNameFragment supplies a name. Both then go back
 * as the result with RESULT_OK, and the activity finishes.
 */
package com.melrodor.contacts

import android.app.Activity
import android.content.Intent

import androidx.appcompat.app.AppCompatDelegate
import androidx.fragment.app.Fragment

import com.zaldavio.kutility.base.FragmentToolbarActivity
import com.melrodor.db.contacts.LocalContactDbo

import kotlin.jvm.JvmStatic

import org.jetbrains.anko.intentFor

class MultiplePickContactsListActivity : FragmentToolbarActivity(),
    MultipleContactsListFragment.ContactsPickerListener, GroupNameFragment.GroupNameListener {

  private var checkedContacts: List<LocalContactDbo>? = null

  init {
    AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
  }

  override val fragmentTag: String get() = MultipleContactsListFragment::class.java.name

  override fun onResume() {
    super.onResume()
    hideProgress()
  }

  override fun onContactsChecked(contacts: List<LocalContactDbo>?) {
    checkedContacts = contacts
    addFragment(GroupNameFragment())
  }

  override fun onGroupNameSet(name: String) {
    val intent = Intent()
    intent.putExtra(EXTRA_ROOM_NAME, name)
    // Only the clientId of each contact is sent; the extra is null if no list was stored.
    intent.putExtra(EXTRA_CHECKED_CONTACTS, checkedContacts?.map { it.clientId }?.toTypedArray())
    setResult(Activity.RESULT_OK, intent)
    finish()
  }

  companion object {

    @JvmStatic
    fun launchForResult(activity: Activity?, fragment: Fragment? = null, requestCode: Int) {
      // With a null activity nothing starts. A given fragment receives the result in its own
      // onActivityResult; otherwise the activity does.
      activity?.apply {
        val intent = intentFor<MultiplePickContactsListActivity>()
        if (fragment != null) {
          fragment.startActivityForResult(intent, requestCode)
        } else {
          startActivityForResult(intent, requestCode)
        }
      }
    }
  }
}
