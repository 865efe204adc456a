package com.melrodor.chats.map

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import com.zaldavio.kutility.base.BaseActivity
import com.melrodor.chat.R

/**
 * Picks a point to send as a location: its latitude and longitude are typed in. Send returns
 * RESULT_OK with both as Double extras, EXTRA_LATIDUDE and EXTRA_LONGITUDE ("longitude"); back or
 * cancel returns RESULT_CANCELED.
 */
class PickMapPointActivity : BaseActivity() {

    private lateinit var latitudeEdit: EditText
    private lateinit var longitudeEdit: EditText

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pick_map_point)

        latitudeEdit = findViewById(R.id.map_point_latitude)
        longitudeEdit = findViewById(R.id.map_point_longitude)

        findViewById<View>(R.id.map_point_cancel).setOnClickListener { finish() }
        findViewById<View>(R.id.map_point_send).setOnClickListener { sendPoint() }
    }

    /**
     * Both values must be numbers in range (latitude -90..90, longitude -180..180); a wrong field
     * is marked and nothing is returned.
     */
    private fun sendPoint() {
        val latitude = readCoordinate(latitudeEdit, 90.0)
        val longitude = readCoordinate(longitudeEdit, 180.0)
        if (latitude == null || longitude == null) return

        setResult(Activity.RESULT_OK, Intent()
                .putExtra(EXTRA_LATIDUDE, latitude)
                .putExtra(EXTRA_LONGITUDE, longitude))
        finish()
    }

    private fun readCoordinate(edit: EditText, limit: Double): Double? {
        val value = edit.text.toString().trim().replace(',', '.').toDoubleOrNull()
        if (value == null || value < -limit || value > limit) {
            edit.error = getString(R.string.map_point_invalid_value, limit.toInt())
            return null
        }
        edit.error = null
        return value
    }

    companion object {
        const val EXTRA_LATIDUDE = "latitude"
        const val EXTRA_LONGITUDE = "longitude"
    }
}
