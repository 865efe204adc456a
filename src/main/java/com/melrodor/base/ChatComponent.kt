/*
 * Dagger singleton component built from the app, database, repository and interactor modules. Each
 * inject method fills the @Inject fields of one target type. Config builds the component during
 * its own construction, injects itself first and keeps the component in chatComponent.
 */
package com.melrodor.base

import com.melrodor.chats.chat.ui.ChatFragment
import com.melrodor.chats.chat.ui.ChatHistoryActivity
import com.melrodor.chats.rooms.DialogsFragment
import com.melrodor.chats.socket.ChatService
import com.melrodor.contacts.BaseContactsFragment
import com.melrodor.contacts.MultipleContactsListFragment
import com.melrodor.contacts.forward.ForwardMessageFragment
import com.melrodor.profile.GroupProfileActivity
import com.melrodor.profile.ProfileActivity
import dagger.Component
import javax.inject.Singleton

/**
 * Singleton scope makes the database, the DAOs and ContactUtils single per component. Every other
 * provider makes a new object on each request.
 */
@Singleton
@Component(modules = [AppModule::class, DbModule::class, RepositoryModule::class, InteractorsModule::class])
interface ChatComponent {
    fun inject(config: Config)
    fun inject(chatFragment: ChatFragment)
    fun inject(chatHistoryActivity: ChatHistoryActivity)
    fun inject(dialogsFragment: DialogsFragment)
    fun inject(chatService: ChatService)
    fun inject(baseContactsFragment: BaseContactsFragment)
    fun inject(multipleContactsListFragment: MultipleContactsListFragment)
    fun inject(forwardMessageFragment: ForwardMessageFragment)
    fun inject(groupProfileActivity: GroupProfileActivity)
    fun inject(profileActivity: ProfileActivity)
}
