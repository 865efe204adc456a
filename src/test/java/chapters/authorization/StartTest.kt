package chapters.authorization

import chapters.home.activity.HomeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import storage.DataStorageManager

@RunWith(RobolectricTestRunner::class)
class StartTest {

    @Test
    fun signedOutTheLauncherShowsRegistration() {
        val activity = Robolectric.buildActivity(SimpleRegistrationActivity::class.java).setup().get()
        assertNull(shadowOf(activity).nextStartedActivity)
        assertEquals(false, activity.isFinishing)
        activity.findViewById<android.view.View>(com.app.voipscan.R.id.btnDoRegistration)!!
    }

    @Test
    fun signedInTheLauncherOpensHome() {
        DataStorageManager.getPreferenceStorage(RuntimeEnvironment.getApplication()).apply {
            saveClientAuthId("1"); saveSipPassword("sip"); saveUserToken("token")
        }
        val activity = Robolectric.buildActivity(SimpleRegistrationActivity::class.java).setup().get()
        assertEquals(HomeActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
    }
}
