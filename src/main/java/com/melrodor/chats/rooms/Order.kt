/*
 * Holds one client order as mutable strings and renders it, through toMessage, as a three-line
 * message with the name, description, date and email.
 */
package com.melrodor.chats.rooms

class Order {
    var clientName = ""
    var clientEmail = ""
    var description = ""
    var date = ""

    override fun toString(): String {
        return super.toString()
    }

    fun toMessage(): String = "Клиент $clientName хочет заказать: $description.\n" +
            "Желаемая дата: $date.\n" +
            "Email: $clientEmail"
}
