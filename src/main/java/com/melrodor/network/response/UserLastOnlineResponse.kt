package com.melrodor.network.response

/**
 * Reply to the last-online query: {"success": 1, "result": {"seconds": ..., "is_online": ...,
 * "last_time_string": ..., "last_join_timestamp": ...}}. A fresh instance has a null result.
 */
class UserLastOnlineResponse : RESTBaseResponse<UserLastOnline>()
