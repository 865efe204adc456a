@file:JvmName("TariffKt")

package chapters.tariff

import com.app.voipscan.R

import instruments.MelroDorApplication

import storage.DataStorageManager

/**
 * The same as [getCurrentTariff], for callers that read it as a property.
 */
val currentTariff: String
    @JvmName("currentTariffSign") get() = getCurrentTariff()

fun getCurrentTariff(): String {
    // Any tariff other than EU, RU included, shows the RU sign.
    return MelroDorApplication.getInstance().resources.getString(
            if (DataStorageManager.getPreferenceStorage(MelroDorApplication.getInstance()).userTariff == Tariff.EU) R.string.eu_sign else R.string.ru_sign)
}
