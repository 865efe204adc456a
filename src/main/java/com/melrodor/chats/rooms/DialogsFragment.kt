/*
 * Shows the user's chat rooms in a RecyclerView with a search field, passes user actions to
 * DialogsPresenter and draws the presenter's callbacks on a RoomsAdapter. onCreate injects
 * dependencies before anything else. onViewCreated then starts the presenter, attaches this view
 * and builds the adapter, and onStart asks for fresh rooms. The presenter pushes lists, single
 * rooms, online flags, selection state and removals back through the view methods. Most of these
 * wrap the adapter change in runOnUiThread. Taps, long taps and menu items go back to the
 * presenter, or open contact pickers whose result creates a room.
 */
package com.melrodor.chats.rooms

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.view.ActionMode
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zaldavio.kutility.base.BackBtnFragment
import com.zaldavio.kutility.base.BaseFragment
import com.zaldavio.kutility.ext.bindView
import com.zaldavio.kutility.ext.hideKeyboard
import com.zaldavio.kutility.ext.onTextChanges
import com.zaldavio.kutility.log.L
import com.zaldavio.kutility.metrica.ChatOpenEvent
import com.zaldavio.kutility.metrica.CreateChatEvent
import com.zaldavio.kutility.metrica.StatHelper
import com.zaldavio.kutility.network.HandlerErrors
import com.arellomobile.mvp.presenter.InjectPresenter
import com.arellomobile.mvp.presenter.ProvidePresenter
import com.melrodor.base.Config
import com.melrodor.chat.R
import com.melrodor.chats.chat.model.ChatMessageViewModel
import com.melrodor.chats.chat.ui.ChatHistoryActivity
import com.melrodor.chats.rooms.mvp.DialogListView
import com.melrodor.chats.rooms.mvp.DialogsPresenter
import com.melrodor.chats.rooms.mvp.RoomViewModel
import com.melrodor.chats.rooms.mvp.RoomsAdapter
import com.melrodor.chats.rooms.mvp.RoomsListAdapterCallback
import com.melrodor.contacts.MultiplePickContactsListActivity
import com.melrodor.contacts.SimpleContactsListActivity
import com.melrodor.db.RoomType
import com.melrodor.repository.ContactsRepository
import org.jetbrains.anko.runOnUiThread
import java.util.ArrayList
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class DialogsFragment : BaseFragment(), DialogListView, RoomsListAdapterCallback, BackBtnFragment {
    override fun onBackPressed(): Boolean {
        return false
    }

    /**
     * Layout для фрагмента
     */
    override fun layoutRes(): Int {
        return R.layout.fragment_dialogs
    }

    /**
     * Список диалогов
     */
    private val list: RecyclerView by bindView(R.id.list)

    /**
     * Поле поиска диалогов
     */
    private val search: EditText by bindView(R.id.dialogs_search_edit)

    /**
     * Инжектим [DialogsPresenter]
     * @param dialogsPresenter обеспечивает работу с [DialogsPresenter] (презентор)
     */
    @Inject
    @InjectPresenter
    lateinit var dialogsPresenter: DialogsPresenter
    /**
     * Hands Moxy the instance Dagger already put into the field, so inject() must have run before
     * this is asked for; the lateinit field throws if it is still unset.
     */
    @ProvidePresenter
    fun providePresenter(): DialogsPresenter {
        return dialogsPresenter
    }


    /**
     * Обеспечивает адаптер для rv
     */
    var adapter: RoomsAdapter? = null

    @Inject
    lateinit var contactsRepository: ContactsRepository

    /**
     * Scrolls to row 0 so a room that the presenter moved to the head of the list is in view.
     */
    override fun onRoomMoveToTop() {
        list.layoutManager?.scrollToPosition(0)
    }

    /**
     * Работа с опциями для actionbar
     * @param menu
     * @param inflater
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)

        // The items of this menu are the ones handled in onOptionsItemSelected.
        inflater.inflate(R.menu.menu_dialogs_debug, menu)
    }

    /**
     * Оброботчик нажатий пунков [menu]
     * @param item - пукнт [menu]
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Both pickers use RC_CONTACT_FOR_NEW_CHAT, so a single chat and a group both come back
        // through the same branch of onActivityResult.
        if (item.itemId == R.id.action_new_chat) {
            SimpleContactsListActivity.launchForResult(activity, this, RC_CONTACT_FOR_NEW_CHAT, true)
            return true
        } else if (item.itemId == R.id.action_new_group) {
            MultiplePickContactsListActivity.launchForResult(activity, this@DialogsFragment, RC_CONTACT_FOR_NEW_CHAT)
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Вызывается при полученнии результатов интентов, вызванных из этого фрагмента
     * @param requestCode - RC_CONTACT_FOR_NEW_CHAT если сделали new chat
     * @param resultCode - код нажатой кнопки [Activity.RESULT_OK] - если нажали ОК
     * @param data - содержит массив выбраных пользователей и название комнаты
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when(requestCode){
            RC_CONTACT_FOR_NEW_CHAT -> {
                if (resultCode == Activity.RESULT_OK) {
                    // A room is created only when the picker returned the contacts array; the room
                    // name may be null, for example when the picker set no EXTRA_ROOM_NAME.
                    data?.getStringArrayExtra("EXTRA_CHECKED_CONTACTS")?.let{
                        dialogsPresenter.createRoom(activity,
                            it, data?.getStringExtra("EXTRA_ROOM_NAME"))
                    }


                    // Sent on every RESULT_OK, even when the contacts extra was missing and no
                    // room was created.
                    StatHelper.sendEvent(CreateChatEvent(requireContext()))
                }
            }
            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Внедрение зависимостей через chatComponent в [DialogsFragment]
     */
    private fun inject() {
        // Fills the @Inject fields, dialogsPresenter and contactsRepository, from the shared chat
        // component.
        Config.getInstance().chatComponent.inject(this@DialogsFragment)
    }


    /**
     * Жизненный цикл фрагмента
     * Вызывается перед созданием view
     * @param savedInstanceState - если выйти из приложения, то он хранит прошлое состояние
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate so dialogsPresenter is already set if the base lifecycle
        // calls providePresenter there.
        inject()
        super.onCreate(savedInstanceState)
        // Without this flag onCreateOptionsMenu is never called and the new chat and group items
        // don't appear.
        this.setHasOptionsMenu(true)
    }

    /**
     * Жизненный цикл фрагмента
     * Вызывается перед запуском [DialogsFragment]
     * @param savedInstanceState - если выйти из приложения, то он хранит прошлое состояние
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

    /**
     * Вызывается при старте фрагмента, настраиваем [adapter]
     * @param view
     * @param savedInstanceState
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The adapter is only created after attachView, so a callback that arrives before then
        // hits a null adapter and is dropped by the ?. calls.
        dialogsPresenter.init(requireContext())
        dialogsPresenter.attachView(this)
        initSearchListeners()

        val manager = LinearLayoutManager(activity)
        list.layoutManager = manager
        adapter = RoomsAdapter(requireContext(), this)

        list.adapter = adapter
    }

    /**
     * Жизненный цикл фрагмента
     * Вызывается перед началом работы [DialogsFragment]
     * Проверяем на пустоту [adapter] если пуст, то показываем Progres
     * Запрашиваем список диалогов
     */
    override fun onStart() {
        super.onStart()
        L.d(TAG, "onStart")

        // Progress is shown only when the adapter exists and holds no rows. On the first start
        // after onViewCreated the count is 0, so the spinner shows. On a return with rooms already
        // loaded the count is above 0, so it doesn't. Rooms are requested again on every start.
        if (adapter != null && adapter?.itemCount == 0) showProgress()
        dialogsPresenter.loadRoomsUpdate()
    }

    /**
     * Жизненный цикл фрагмента
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Загружаем модельки диалога в адаптер
     */
    override fun loadDialogs(dialogs: List<RoomViewModel>) {
        // Posts to the main thread, so the presenter may call this from any thread; hideProgress
        // ends the spinner that onStart may have shown.
        requireActivity().runOnUiThread {
            hideProgress()
            L.i(TAG, "On Load dialogs. Dialogs size: ${dialogs.size}")
            // The list is copied into a new ArrayList, so the adapter doesn't hold the presenter's
            // list instance.
            adapter?.setItems(ArrayList(dialogs))
        }
    }

    override fun addDialog(dialog: RoomViewModel) {
        // Adds one room without replacing the list; it hops to the UI thread through the Context
        // instead of the Activity.
        requireContext().runOnUiThread {
            adapter?.addItem(dialog)
        }
    }

    /**
     * Если приходят ошибки загрузки диалогов
     */
    override fun onRequestError(throwable: Throwable) {
        // Skips the work when the fragment has no activity, since resources need one. The error is
        // only logged, and the user sees no message beyond the spinner going away.
        if (activity != null) {
            hideProgress()
            val handlerErrors = HandlerErrors(throwable, resources)
            L.e(TAG, handlerErrors.getErrorMessage())
        }
    }

    override fun updateOnlineStatus(users: List<String>) {
        // Posts one UI task per user id; for three ids the adapter is called three times with
        // true. The list that map builds is discarded.
        users.map {
            requireActivity().runOnUiThread {
                adapter?.updateOnlineStatus(it, true)
            }
        }
    }

    override fun setOfflineStatus(users: List<String>) {
        // Same as updateOnlineStatus, but marks each user offline.
        users.map {
            requireActivity().runOnUiThread {
                adapter?.updateOnlineStatus(it, false)
            }
        }
    }

    /**
     * Обработка клика по комнате
     */
    override fun onRoomClick(room: RoomViewModel) {
        // While a room is selected, a tap only clears the selection. Otherwise it opens the chat
        // with no opponents, and the room type falls back to PRIVATE when the model has none.
        if (dialogsPresenter.isDialogSelected()) {
            dialogsPresenter.removeSelection()
        } else {
            StatHelper.sendEvent(ChatOpenEvent(requireContext()))
            startActivity(
                ChatHistoryActivity.createIntent(
                    context = requireContext(), opponents = null,
                    roomName = room.roomName, roomId = room.roomId,
                    roomType = room.type ?: RoomType.PRIVATE,
                    avatar = room.avatar
                )
            )
        }
    }

    override fun onAvatarClick(room: RoomViewModel) {
        // A tap on an avatar never opens the chat; it hides the keyboard and clears any selection.
        requireActivity().hideKeyboard()
        if (dialogsPresenter.isDialogSelected()) {
            dialogsPresenter.removeSelection()
        }
    }

    /**
     * Выделяем комнату
     * @param room - текущая комнта
     */
    override fun onRoomLongClick(room: RoomViewModel) {
        // Selection itself is kept by the presenter, which is expected to answer through
        // setRoomSelected and startActionMode.
        dialogsPresenter.selectRoom(room)
    }

    /**
     * The host must be an AppCompatActivity or the cast throws. The presenter receives the action
     * mode only when one was actually started.
     */
    override fun startActionMode(callback: ActionMode.Callback) {
        (activity as AppCompatActivity).startSupportActionMode(callback)?.let {
            dialogsPresenter.setActionMode(it)
        }
    }

    override fun setRoomSelected(room: RoomViewModel, isSelected: Boolean) {
        requireActivity().runOnUiThread {
            // Rows are looked up by roomId, so a RoomViewModel with the same id marks the same
            // row.
            adapter?.setSelected(room.roomId, isSelected)
        }
    }

    override fun removeRoom(room: RoomViewModel) {
        requireActivity().runOnUiThread {
            adapter?.removeRoom(room.roomId)
        }
    }

    /**
     * Rebinds every row without changing the adapter's items.
     */
    override fun reloadDialogs() {
        requireActivity().runOnUiThread {
            adapter?.notifyDataSetChanged()
        }
    }

    /**
     * Обновляем комнату в адаптере
     */
    override fun roomUpdated(room: RoomViewModel) {
        requireActivity().runOnUiThread{
            adapter?.roomChanged(room)
        }
    }
    /**
     * Включает/выключает "Печатает..."
     * @param roomId - id комнаты, где пишется
     * @param userId - userId пишушего
     * @param typing - true - включить, false - отключить
     */
    override fun userTypingState(roomId: String, userId: String, typing: Boolean) {
        // Unlike the callbacks above, this one and messageStatusUpdated touch the adapter
        // directly, so they must be called on the main thread.
        adapter?.setTyping(roomId, userId, typing)
    }

    override fun messageStatusUpdated(message: ChatMessageViewModel) {
        adapter?.updateMessageStatus(message)
    }

    private fun initSearchListeners() {
        // A query goes to the presenter only after 200 ms without typing, and only when it differs
        // from the last one sent. Typing "ab" quickly sends a single "ab". Typing "a", deleting it
        // and retyping it within the pause sends nothing new.
        search.onTextChanges().map {
            it.text.toString()
        }.debounce (200, TimeUnit.MILLISECONDS).distinctUntilChanged().subscribe{
            dialogsPresenter.search(it)
        }
    }

    override fun orgMessageSent() {
        // Shows a fixed short confirmation after the presenter reports an organization message was
        // sent.
        Toast.makeText(requireContext(), "Сообщения отправлено", Toast.LENGTH_SHORT).show()
    }

    companion object {

        /**
         * Тег для логов
         */
        const val TAG = "DialogsFragment"
        /**
         * Request code shared by both contact pickers.
         */
        const val RC_CONTACT_FOR_NEW_CHAT = 1


        /**
         * Инициализация фрагмента ([DialogsFragment]) по шаблону
         * @return возвращает фрагмент
         */
        fun newInstance(): DialogsFragment {
            // Takes no arguments bundle; everything the fragment needs comes from injection.
            return DialogsFragment()
        }
    }

}
