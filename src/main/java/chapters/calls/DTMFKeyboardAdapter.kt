/*
 * Builds a twelve-key dialpad for an Epoxy list, with keys 1 to 9 in order followed by *, 0 and #,
 * every key model sharing the single listener passed in.
 */
package chapters.calls

import com.airbnb.epoxy.EpoxyAdapter
import ui.adapter_models_holders.KeyNumbersModel

class DTMFKeyboardAdapter(
    private val btnListener: (String) -> Unit
) : EpoxyAdapter() {

    private val keysModel = ArrayList<KeyNumbersModel>()
    private val spread = KeyNumbersModel("*", true)
    private val keyZero = KeyNumbersModel("0", true)
    private val sharp = KeyNumbersModel("#", true)

    /**
     * Models show in the order they are added, so the nine digits must go in before the *, 0 and #
     * row.
     */
    init {
        fillKeysModel()
        addModels(keysModel)

        spread.clickListener = btnListener
        addModel(spread)
        keyZero.clickListener = btnListener
        addModel(keyZero)
        sharp.clickListener = btnListener
        addModel(sharp)

    }

    private fun fillKeysModel() {
        for (i in 1..9) {
            val model = KeyNumbersModel(i.toString(), true)
            model.clickListener = btnListener
            keysModel.add(model)
        }
    }
}
