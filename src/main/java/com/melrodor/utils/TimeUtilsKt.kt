@file:JvmName("TimeUtilsKt")

package com.melrodor.utils

import java.util.Calendar
import java.util.Date
import java.util.TimeZone

fun Date.toCalendar(timeZone: TimeZone = TimeZone.getDefault()): Calendar {
    val calendar = Calendar.getInstance()
    // The instant stays the same in any zone; only the calendar fields depend on timeZone.
    calendar.timeZone = timeZone
    calendar.timeInMillis = this.time
    return calendar
}

fun Calendar.toDate(): Date = this.time
