/*
 * Array response of RoomDbo items, tagged with the GET_ROOMS method id.
 */
package com.melrodor.network.response

import com.melrodor.db.rooms.RoomDbo
import com.melrodor.network.MethodName

class GetRoomsResponse : BaseArrayResponse<RoomDbo>() {
    override val id: String = MethodName.GET_ROOMS.id
}
