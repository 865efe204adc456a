/*
 * Checks how the preference storage from DataStorageManager, built on Robolectric's application
 * context, keeps the sign-in data, the tariff and a few flags. Each test saves values and then
 * reads them back through storage().
 */
package storage

import org.robolectric.RuntimeEnvironment
import chapters.tariff.Tariff
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PreferenceStorageTest {
    private val context = RuntimeEnvironment.getApplication()

    /**
     * Asks the manager again on each call, so a test can read back through a storage it got
     * separately from the one that wrote.
     */
    private fun storage() = DataStorageManager.getPreferenceStorage(context)

    @Test
    fun credentialsSurviveANewInstance() {
        storage().apply {
            saveClientAuthId("42")
            saveSipPassword("sip")
            saveUserToken("tok")
            saveUserTariff(Tariff.EU.value)
        }
        // Reading through a second storage() call shows the values do not depend on the object
        // that saved them.
        storage().apply {
            assertEquals("42", getClientAuthId())
            assertEquals("sip", getSipPassword())
            assertEquals("tok", getUserToken())
            assertEquals(Tariff.EU, getUserTariff())
        }
    }

    @Test
    fun clearSignsOutButKeepsTokenAndTariff() {
        storage().apply {
            saveClientAuthId("42")
            saveSipPassword("sip")
            saveUserToken("tok")
            saveUserTariff(Tariff.EU.value)
            setFirstLogin(false)
            // After clear(), the client auth id and SIP password read back as empty strings. The
            // token and tariff stay, and first login is back to true.
            clear()
            assertEquals("", getClientAuthId())
            assertEquals("", getSipPassword())
            assertEquals("tok", getUserToken())
            assertEquals(Tariff.EU, getUserTariff())
            assertTrue(isFirstLogin())
        }
    }

    @Test
    fun defaultsAndCounters() {
        storage().apply {
            assertEquals(Tariff.RU, getUserTariff())
            // 99 matches no Tariff value, so the read falls back to RU, the same result as when
            // nothing was saved.
            saveUserTariff(99)
            assertEquals(Tariff.RU, getUserTariff())
            assertFalse(isBonusTutorialSeen())
            // Two true calls still read as not seen. The flag reads seen only after the third, and
            // one false call resets it.
            repeat(2) { bonusTutorialSeen(true) }
            assertFalse(isBonusTutorialSeen())
            bonusTutorialSeen(true)
            assertTrue(isBonusTutorialSeen())
            bonusTutorialSeen(false)
            assertFalse(isBonusTutorialSeen())
        }
    }
}
