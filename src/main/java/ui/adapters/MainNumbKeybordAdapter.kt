/*
 * Epoxy adapter that builds a fixed phone keypad once, in its constructor. Models are added in
 * display order: digits 1 to 9, then *, 0 with +, and #, each wired to btnListener. Outside a call
 * it appends an empty cell, the call button wired to callListener, and the same empty model again.
 */
package ui.adapters

import com.airbnb.epoxy.EpoxyAdapter
import ui.adapter_models_holders.CallButtonModel
import ui.adapter_models_holders.EmptyNumModel
import ui.adapter_models_holders.KeyNumWithSpecValueModel
import ui.adapter_models_holders.KeyNumbersModel

class MainNumbKeybordAdapter(val btnListener: (String) -> Unit, val callListener: () -> Unit, val incall: Boolean = false) : EpoxyAdapter() {

    private val keysModel: MutableList<KeyNumbersModel> = mutableListOf()
    private val spread: KeyNumbersModel
    private val keysSpec: KeyNumWithSpecValueModel
    private val sharp: KeyNumbersModel
    private val callButton: CallButtonModel


    private val emptyModel: EmptyNumModel

    init {
        spread = KeyNumbersModel("*", incall)
        keysSpec = KeyNumWithSpecValueModel("0", "+")
        sharp = KeyNumbersModel("#", incall)
        callButton = CallButtonModel()

        emptyModel = EmptyNumModel()

        fillKeysModel()
        addModels(keysModel)

        spread.clickListener = btnListener
        addModel(spread)

        keysSpec.clickListener = btnListener
        addModel(keysSpec)

        sharp.clickListener = btnListener
        addModel(sharp)

        // In-call mode leaves out the call-button row entirely.
        if (!incall) {
            addModel(emptyModel)
            callButton.clickListener = callListener
            addModel(callButton)
            addModel(emptyModel)
        }
    }

    private fun fillKeysModel() {
        // Digits 1 to 9 become keys in ascending order, each passed the incall flag.
        for (i in 1..9) {
            KeyNumbersModel(i.toString(), incall).apply {
                clickListener = btnListener
                keysModel.add(this)
            }
        }
    }
}
