/*
 * Asks the user for a group name and passes any non-empty name to the hosting activity through
 * GroupNameListener. An empty name only shows a toast.
 */
package com.melrodor.contacts

import android.content.Context
import android.view.View
import android.widget.EditText
import android.widget.Toast

import com.zaldavio.kutility.base.BaseFragment
import com.zaldavio.kutility.base.HasTitle
import com.zaldavio.kutility.ext.bindView
import com.melrodor.chat.R

class GroupNameFragment : BaseFragment(), HasTitle {
    override val title: Int? get() = R.string.activity_title_set_group_name

    override fun layoutRes() = R.layout.fragment_set_group_name

    override fun afterCreateView() {
        super.afterCreateView()
        nextBtn.setOnClickListener {
            setGroupName(groupNameView.text.toString())
        }
    }

    val groupNameView: EditText by bindView(R.id.group_name_edit)

    val nextBtn: View by bindView(R.id.group_create_btn)

    /**
     * Set only when the host context implements GroupNameListener. Without such a host, names are
     * still checked but are passed to no one.
     */
    private var callback: GroupNameListener? = null

    private fun setGroupName(name: String) {
        // The check is on the raw text, so a name made only of spaces passes.
        if (name.isEmpty()) {
            Toast.makeText(activity, getString(R.string.error_group_name_is_empty), Toast.LENGTH_SHORT).show()
        } else {
            callback?.onGroupNameSet(name)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is GroupNameListener) callback = context
    }

    interface GroupNameListener {
        fun onGroupNameSet(name: String)
    }
}
