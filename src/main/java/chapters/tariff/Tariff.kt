/*
 * Maps integer codes, names and phone numbers to a tariff; unknown codes fall back to RU, and
 * other inputs fall back to EU.
 */
package chapters.tariff

import android.content.Context

enum class Tariff(val value: Int) {
    EU(30),
    RU(17);

    companion object {
        fun fromValue(v: Int): Tariff =
                values().firstOrNull { it.value == v } ?: RU

        fun fromName(name: String): Tariff {
            if (name.contains("rub")) return RU
            return EU
        }

        fun getTariffForUser(context: Context, phone: String): Tariff {
            // +7 plus ten digits is 12 characters.
            if (phone.startsWith("+7") && phone.length == 12)
                return RU
            return EU
        }
    }
}
