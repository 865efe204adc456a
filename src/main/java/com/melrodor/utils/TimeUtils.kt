/*
 * Turns epoch-millisecond timestamps and server date strings into display text for chat lists,
 * chat headers and last-seen labels, using the device's default time zone through
 * Calendar.getInstance. formatLastMessageTime picks a clock time, a localized yesterday label or
 * formatDay output by comparing calendar days. UTC2Local parses a fixed "yyyy-MM-dd HH:mm:ss"
 * string and shifts it by the local zone offset. The UTC2LocalString overloads format that result
 * and print "--/--" for null. Every call creates its own SimpleDateFormat, so no formatter is
 * shared between calls.
 */
package com.melrodor.utils

import android.content.Context

import com.melrodor.chat.R

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

object TimeUtils {

    /**
     * The result uses the default time zone, so a timestamp at 9:05 local time becomes "09:05".
     */
    fun toChatTime(time: Long): String {
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = time

        val minutes = formatTimeWithLeadingZero(calendar[Calendar.MINUTE])
        val hours = formatTimeWithLeadingZero(calendar[Calendar.HOUR_OF_DAY])

        return "$hours:$minutes"
    }

    fun toMinutesSeconds(time: Int): String {
        // For example 125 seconds gives 2 minutes and 5 seconds, which prints "02:05". Minutes are
        // not capped, so 6000 seconds prints "100:00".
        val minutes = time / 60
        val seconds = time - minutes * 60

        return "${formatTimeWithLeadingZero(minutes)}:${formatTimeWithLeadingZero(seconds)}"
    }

    private fun formatTimeWithLeadingZero(time: Int): String {
        // Only single digits are padded, so values of 10 and above pass through unchanged.
        return if (time < 10) "0$time" else time.toString()
    }


    fun formatLastMessageTime(context: Context, time: Long): String {
        val format = SimpleDateFormat("HH:mm")
        val today = Calendar.getInstance()
        val hisTime = Date(time)
        val hisCalendar = hisTime.toCalendar()
        // Day-of-year comparison only makes sense within the same year
        if (today[Calendar.YEAR] != hisCalendar[Calendar.YEAR]) return formatDay(time)
        // For example, today on day 120 and the message on day 119 gives 1, which selects the
        // yesterday label. The earlier year check sends a message from the previous year's last
        // day to formatDay instead. A future timestamp gives a negative difference and also falls
        // to formatDay.
        when (today[Calendar.DAY_OF_YEAR] - hisCalendar[Calendar.DAY_OF_YEAR]) {
            0 -> return format.format(hisTime)
            1 -> return context.resources.getString(R.string.label_yesterday)
            else -> return formatDay(time)
        }
    }

    fun formatDay(time: Long): String {
        // Uses the default locale and time zone, giving a two-digit day, month and year.
        val format = SimpleDateFormat("dd.MM.yy")
        val otherDay = Calendar.getInstance()
        otherDay.timeInMillis = time
        return format.format(otherDay.time)
    }

    fun formatDayForChatHeaders(time: Long): String {
        // The MMMM pattern prints the full month name in the device locale.
        val formatWithoutYear = SimpleDateFormat("dd MMMM", Locale.getDefault())
        val formatWithYear = SimpleDateFormat("dd.MM.yy", Locale.getDefault())

        val today = Calendar.getInstance()
        val msgTime = Calendar.getInstance().apply { timeInMillis = time }

        // Only the year is compared, so messages from today also get the day-and-month form.
        return if (msgTime[Calendar.YEAR] == today[Calendar.YEAR]) {
            formatWithoutYear.format(msgTime.time)
        } else {
            formatWithYear.format(msgTime.time)
        }
    }

    @Throws(ParseException::class)
    fun UTC2Local(time: String?): Date? {
        // A null string gives null instead of an exception. An unparsable string throws
        // ParseException from parse.
        if (time == null) return null
        val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH)
        // getOffset includes the daylight saving in effect at that time.
        val curTimeZone = Calendar.getInstance().timeZone
        val date = dateFormat.parse(time)
        // The string is parsed in the formatter's default zone, and then the offset at that
        // instant is added. At a +2 hour offset this adds 7,200,000 ms.
        val newTime = date.time + curTimeZone.getOffset(date.time)
        return Date(newTime)
    }

    @Throws(ParseException::class)
    fun UTC2LocalString(time: String?): String =
        UTC2LocalString(UTC2Local(time))

    @Throws(ParseException::class)
    fun UTC2LocalStringFull(time: String?): String =
        UTC2LocalStringFull(UTC2Local(time))

    fun UTC2LocalString(time: Date?): String {
        // This pattern omits the year, while the Full variant below includes a four-digit year.
        val dateFormat = SimpleDateFormat("dd.MM HH:mm:ss")
        var dateS = "--/--"
        if (time != null) dateS = dateFormat.format(time)
        return dateS
    }

    fun UTC2LocalStringFull(time: Date?): String {
        val dateFormat = SimpleDateFormat("dd.MM.yyyy HH:mm:ss")
        var dateS = "--/--"
        if (time != null) dateS = dateFormat.format(time)
        return dateS
    }


    fun formatLastSeen(time: Long): String {
        val formatForToday = SimpleDateFormat("HH:mm", Locale.getDefault())
        val formatForOtherDays = SimpleDateFormat("dd.MM.yyyy, HH:mm", Locale.getDefault())

        val currentTime = Calendar.getInstance()
        val msgTime = Calendar.getInstance().apply { timeInMillis = time }

        // Both the year and the day of year must match, because day-of-year numbers repeat every
        // year.
        return if ((msgTime[Calendar.YEAR] == currentTime[Calendar.YEAR])
            && (msgTime[Calendar.DAY_OF_YEAR] == currentTime[Calendar.DAY_OF_YEAR])
        ) {
            formatForToday.format(msgTime.time)
        } else {
            formatForOtherDays.format(msgTime.time)
        }
    }
}

/**
 * Setting the zone before the millis keeps the same instant, and field reads then reflect the
 * given zone.
 */
fun Date.toCalendar(timeZone: TimeZone = TimeZone.getDefault()): Calendar {
    val calendar = Calendar.getInstance()
    calendar.timeZone = timeZone
    calendar.timeInMillis = this.time
    return calendar
}

fun Calendar.toDate(): Date = this.time
