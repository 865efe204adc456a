/*
 * Checks how the launcher routes at start-up. With nothing saved, SimpleRegistrationActivity stays
 * open and shows its registration button. With a client id, SIP password and token saved, it
 * starts HomeActivity.
 */
package chapters.authorization

import chapters.home.activity.HomeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import start.Host
import storage.DataStorageManager

@RunWith(RobolectricTestRunner::class)
class StartTest {

    @org.junit.Before
    fun startHost() = Host.startProviders()

    @Test
    fun signedOutTheLauncherShowsRegistration() {
        val activity = Robolectric.buildActivity(SimpleRegistrationActivity::class.java).setup().get()
        // Every started activity is drained, so HomeActivity is looked for among all of them, not
        // only the first.
        val started = generateSequence { shadowOf(activity).nextStartedActivity }.map { it.component?.className }.toList()
        assertFalse(HomeActivity::class.java.name in started)
        assertFalse(activity.isFinishing)
        assertTrue(activity.findViewById<android.view.View>(com.app.voipscan.R.id.btnDoRegistration).isShown)
    }

    @Test
    fun signedInTheLauncherOpensHome() {
        DataStorageManager.getPreferenceStorage(RuntimeEnvironment.getApplication()).apply {
            // These are the three values isUserSigned requires, as SignInRulesTest shows.
            saveClientAuthId("1"); saveSipPassword("sip"); saveUserToken("token")
        }
        val activity = Robolectric.buildActivity(SimpleRegistrationActivity::class.java).setup().get()
        assertEquals(HomeActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
    }
}
