package start

import android.content.ContentProvider
import android.content.pm.PackageManager
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import standin.StandInServer
import standin.Store
import standin.User
import storage.DataStorageManager

/**
 * What Android does for the app before its first screen and Robolectric leaves out: starting the
 * content providers that the manifest declares (the Facebook and Firebase SDKs initialise there), in
 * a process with no database open yet;
 * and the stand-in server the app talks to.
 */
object Host {
    @Suppress("UNCHECKED_CAST")
    fun startProviders() {
        // the app keeps its database in a static, which outlives the test that made it: a new app gets its own
        com.melrodor.db.AppDatabase::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        // and a chat screen that an earlier test left open no longer holds back chat notifications
        cloud.MelroDorMessagingService.shouldShowChatNotification = true
        val app = RuntimeEnvironment.getApplication()
        val flags = PackageManager.GET_PROVIDERS or PackageManager.GET_META_DATA
        app.packageManager.getPackageInfo(app.packageName, flags).providers?.forEach {
            Robolectric.buildContentProvider(Class.forName(it.name) as Class<ContentProvider>).create(it)
        }
    }

    /** Starts the stand-in server with an empty store. */
    fun startServer(): Store = StandInServer.start()

    /**
     * A client registered and logged in on the server with its SMS code, its credentials saved as
     * ValidateCodeActivity saves them, so that the launcher opens HomeActivity.
     */
    fun signIn(store: Store, phone: String = "+79161234567", firstName: String = "Anna"): User {
        store.register(phone, Store.TARIFF_RUB.toString())
        val user = store.login(phone, store.smsCode(phone)!!)!!
        user.firstName = firstName
        DataStorageManager.getPreferenceStorage(RuntimeEnvironment.getApplication()).apply {
            saveClientAuthId(user.id); saveSipPassword(user.sipPassword); saveUserToken(user.token!!)
            saveUserFirstName(user.firstName); saveUserPhone(user.phone); saveUserTariff(user.tariffId)
        }
        return user
    }

    /** Runs the main looper until condition holds (replies come from io threads), failing after ten seconds. */
    fun await(what: String = "the condition", condition: () -> Boolean) {
        val end = System.nanoTime() + 10_000_000_000L
        while (true) {
            ShadowLooper.idleMainLooper()
            if (condition()) return
            check(System.nanoTime() < end) { "timed out waiting for $what" }
            Thread.sleep(20)
        }
    }

    /** Runs f on another thread and gives its result: Room refuses queries on the main thread. */
    fun <T> offMain(f: () -> T): T = java.util.concurrent.CompletableFuture.supplyAsync { f() }.get()

    /** Waits until Home's contact sync has marked the phone-book rows of these users with their client ids. */
    fun awaitSynced(vararg users: User) = await("the contact sync") {
        users.all { offMain { com.melrodor.base.Config.instance.contactsRepository.findByPhoneBlocking(Store.digits(it.phone))?.clientId } == it.id }
    }

    /** Lays a list out (as a screen of 480x2000 px would) and gives its row views. */
    fun rows(list: androidx.recyclerview.widget.RecyclerView): List<android.view.View> {
        val exactly = android.view.View.MeasureSpec.EXACTLY
        list.measure(android.view.View.MeasureSpec.makeMeasureSpec(480, exactly), android.view.View.MeasureSpec.makeMeasureSpec(2000, exactly))
        list.layout(0, 0, 480, 2000)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    private val services = LinkedHashMap<String, android.app.Service>()

    /**
     * Runs the services the app started (Robolectric only records startService): each is created
     * once, given its start intents, and bindService then reaches it, as on a device.
     */
    fun runStartedServices() {
        val app = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication())
        val own = RuntimeEnvironment.getApplication().packageName
        generateSequence { app.nextStartedService }.filter { it.component?.packageName == own }.forEachIndexed { i, intent ->
            val name = intent.component!!.className
            val service = services.getOrPut(name) {
                @Suppress("UNCHECKED_CAST")
                Robolectric.buildService(Class.forName(name) as Class<android.app.Service>, intent).create().get()
                    .also { app.setComponentNameAndServiceForBindServiceForIntent(android.content.Intent().setComponent(intent.component), intent.component, it.onBind(intent)) }
            }
            service.onStartCommand(intent, 0, i + 1)
        }
    }

    /** Destroys the services runStartedServices made (their sockets and EventBus subscriptions end). */
    fun stopServices() {
        services.values.forEach { it.onDestroy() }
        services.clear()
    }

    /** Waits until activity starts target (intents without a component, e.g. permission requests, are passed over) and gives that intent. */
    fun awaitStarted(activity: android.app.Activity, target: Class<*>): android.content.Intent {
        var found: android.content.Intent? = null
        await("${target.simpleName} to start") {
            generateSequence { org.robolectric.Shadows.shadowOf(activity).nextStartedActivity }
                .firstOrNull { it.component?.className == target.name }?.let { found = it }
            found != null
        }
        return found!!
    }
}
