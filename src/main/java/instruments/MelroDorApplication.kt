/*
 * Application entry point that publishes itself and its Dagger component through companion fields,
 * then sets up preferences, font injection, statistics, notifications and the Tapjoy connection in
 * onCreate. The instance and component are assigned first, so code that reads the companion fields
 * during the later steps finds them set. startChats keeps the id returned by ChatService.start,
 * and onTerminate uses it to stop that chat service and also stops MelroDorService if it reports
 * running.
 */
package instruments

import androidx.multidex.MultiDexApplication
import chapters.calls.MelroDorService
import com.zaldavio.kutility.ext.DelegatesExt
import com.zaldavio.kutility.log.L
import com.zaldavio.kutility.metrica.StatHelper
import com.app.voipscan.R
import com.app.melrodor.di.ApplicationComponent
import com.app.melrodor.di.ApplicationModule
import com.app.melrodor.di.DaggerApplicationComponent
import com.arellomobile.mvp.RegisterMoxyReflectorPackages
import com.tapjoy.TJConnectListener
import com.tapjoy.Tapjoy
import com.melrodor.chats.socket.ChatService
import io.github.inflationx.calligraphy3.CalligraphyConfig
import io.github.inflationx.calligraphy3.CalligraphyInterceptor
import io.github.inflationx.viewpump.ViewPump
import notifications.NotificationsUtils
import utils.Prefs

@RegisterMoxyReflectorPackages("com.melrodor.chat", "com.zaldavio.kutility")
class MelroDorApplication : MultiDexApplication(), TJConnectListener {

    companion object {
        var shouldRegister = false
        var chatServiceStartId: String? = null
        val SAVE_TO_FILE = false

        /**
         * Assigned in onCreate before any other initialiser runs.
         */
        var instance: MelroDorApplication by DelegatesExt.notNullSingleValue()
        /**
         * Reading this before initDagger has run throws UninitializedPropertyAccessException, as
         * for any lateinit property.
         */
        lateinit var applicationComponent: ApplicationComponent

        /**
         * The same as [instance] and [applicationComponent], for callers written as getInstance()
         * and getApplicationComponent().
         */
        @JvmName("requireInstance")
        fun getInstance(): MelroDorApplication = instance

        /**
         * The JVM name change is needed because the lateinit property already generates a JVM
         * getter called getApplicationComponent, and a second method with that signature would
         * clash.
         */
        @JvmName("requireApplicationComponent")
        fun getApplicationComponent(): ApplicationComponent = applicationComponent
    }

    override fun onConnectSuccess() {
        L.d("TapJoy", "Connection success")
    }

    override fun onConnectFailure() {
        L.w("TapJoy", "Connection failure")
    }

    override fun onCreate() {
        super.onCreate()
        MelroDorApplication.instance = this
        initDagger()
        Prefs.initialize(applicationContext)
        initCalligraphy()
        StatHelper.init(this)
        NotificationsUtils.init(this)

        // Passing this as the listener routes the connect outcome to onConnectSuccess or
        // onConnectFailure above, which only log it.
        Tapjoy.connect(applicationContext, "YOUR_TAPJOY_SDK_KEY", null, this)
        Tapjoy.setDebugEnabled(true)
    }

    fun startChats() {
        // The id is kept so onTerminate can stop this same chat service; if startChats is never
        // called it stays null and no stop is attempted.
        chatServiceStartId = ChatService.start(MelroDorApplication.instance)
    }

    private fun initDagger() {
        MelroDorApplication.applicationComponent = DaggerApplicationComponent.builder()
                .applicationModule(ApplicationModule(this)).build()
    }

    override fun onTerminate() {
        super.onTerminate()
        MelroDorApplication.chatServiceStartId?.let { ChatService.stop(this, it) }
        if (MelroDorService.isRunning) MelroDorService.stopService(this)
    }

    private fun initCalligraphy() {
        // Inflated text views get the default font unless a view sets its own font through the
        // fontPath attribute.
        ViewPump.init(ViewPump.builder()
                .addInterceptor(CalligraphyInterceptor(CalligraphyConfig.Builder()
                        .setDefaultFontPath("fonts/ProximaNova-Reg.otf")
                        .setFontAttrId(R.attr.fontPath)
                        .build()))
                .build())
    }
}
