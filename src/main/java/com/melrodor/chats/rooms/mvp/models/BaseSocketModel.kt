/*
 * Serializable holder of a nullable user id and room id.
 */
package com.melrodor.chats.rooms.mvp.models

import java.io.Serializable

class BaseSocketModel: Serializable {
    var user_id: String? = null
    var room_id: String? = null
}
