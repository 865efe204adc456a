/*
 * Array response of ChatMessageDbo items, tagged with the GET_CHAT_HISTORY method id from
 * MethodName.
 */
package com.melrodor.network.response

import com.melrodor.db.messages.ChatMessageDbo
import com.melrodor.network.MethodName

class GetChatHistoryResponse : BaseArrayResponse<ChatMessageDbo>() {
    override val id: String = MethodName.GET_CHAT_HISTORY.id
}
