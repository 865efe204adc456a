/*
 * Shows a dialog form that collects a client's name, email, description and date into one Order
 * and hands it to a registered callback. createView keeps the field views, onDateSet writes the
 * date as soon as it is picked, and the text fields are copied only when OK is pressed.
 */
package com.melrodor.chats.rooms

import android.app.DatePickerDialog
import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.DatePicker
import android.widget.EditText
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

import com.zaldavio.kutility.ext.layoutInflater
import com.melrodor.chat.R

import java.util.Calendar

import org.jetbrains.anko.bundleOf

class OrderDialog : DialogFragment(), DatePickerDialog.OnDateSetListener {


    /**
     * Null until setCallback is called; if it is still null when OK is pressed, the order is
     * filled in but passed to no one.
     */
    private var callback: ((Order) -> Unit)? = null
    /**
     * One Order per dialog instance: the date lands here on picking and the text fields on OK, so
     * the same object is what the callback receives.
     */
    private var myOrder = Order()
    private var nameView: EditText? = null
    private var dateView: TextView? = null
    private var descriptionView: EditText? = null
    private var emailView: EditText? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(activity!!)
        builder.setTitle(R.string.order_dialog_title)
        builder.setView(createView())
                .setPositiveButton(R.string.label_ok) { dialog, id ->
                    myOrder.clientName = nameView?.text.toString()
                    myOrder.clientEmail = emailView?.text.toString()
                    myOrder.description = descriptionView?.text.toString()
                    // The callback is invoked only here; Cancel closes the dialog without calling
                    // it.
                    callback?.invoke(myOrder)
                }
                .setNegativeButton(R.string.label_cancel) { dialog, id ->

                }
        // Create the AlertDialog object and return it
        return builder.create()
    }

    /**
     * Inflates the form with no parent and stores its input views in the fields that the OK
     * handler and onDateSet read later.
     */
    private fun createView(): View {
        val view = context!!.layoutInflater.inflate(R.layout.dialog_order_from_business, null)
        nameView = view.findViewById(R.id.order_fio)
        emailView = view.findViewById(R.id.order_email)
        descriptionView = view.findViewById(R.id.order_description)
        dateView = view.findViewById(R.id.order_date)
        dateView?.setOnClickListener {
            val c = Calendar.getInstance()
            val dpd = DatePickerDialog(requireContext(),
                    this@OrderDialog,
                    c.get(Calendar.YEAR),
                    c.get(Calendar.MONTH),
                    c.get(Calendar.DAY_OF_MONTH)
            )

            // Setting the minimum to the current moment keeps the user from choosing a day before
            // today.
            dpd.datePicker.minDate = c.timeInMillis
            dpd.show()
        }
        return view
    }

    fun setCallback(callback: ((Order) -> Unit)) {
        this.callback = callback
    }

    /**
     * Formats the picked date as day:month:year, so day 5 with zero-based month 2 and year Y
     * becomes "5:3:Y", both in the order and on screen.
     */
    override fun onDateSet(view: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {
        val c = Calendar.getInstance()
        c.set(Calendar.YEAR, year)
        c.set(Calendar.MONTH, month)
        c.set(Calendar.DAY_OF_MONTH, dayOfMonth)
        // DatePicker months are zero-based
        myOrder.date = "$dayOfMonth:${month + 1}:$year"
        dateView?.text = "$dayOfMonth:${month + 1}:$year"
    }

    companion object {
        /**
         * Arguments are an empty bundle, so the result handler must be passed separately through
         * setCallback. The instance is retained, so it keeps that handler across a rotation.
         */
        fun create() = OrderDialog().apply {
            arguments = bundleOf()
            retainInstance = true
        }
    }

}
