/*
 * Callbacks for product search, organization profile, buying and new-lead actions; search results
 * arrive as an RxJava Single.
 */
package com.melrodor.base

import com.melrodor.chats.rooms.mvp.RoomViewModel
import io.reactivex.Single

interface B2BEventListener {
    fun findProducts(search: String): Single<List<RoomViewModel>>
    fun openOrgProfile(name: String)
    fun buy(name: String, price: Float)
    fun newLead()
}
