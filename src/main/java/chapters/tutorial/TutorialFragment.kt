/*
 * Shows one tutorial page picked by a screen number from its arguments, and forwards taps on its
 * close and optional proceed views to the host when the host implements the listener interface.
 * newInstance stores the number, onCreate reads it back, onCreateView inflates the matching layout
 * and onResume sets the click handlers.
 */
package chapters.tutorial

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.zaldavio.kutility.ext.bindOptionalView
import com.zaldavio.kutility.ext.bindView
import com.app.voipscan.R
import com.arellomobile.mvp.MvpAppCompatFragment

class TutorialFragment : MvpAppCompatFragment() {

    private var screenNumber: Int = 0
    private var listener: TutorialInteractionListener? = null

    private val close: View by bindView(R.id.tutorial_close)
    private val proceed: View? by bindOptionalView(R.id.tutorial_proceed)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            // A missing key reads as 0, so the first screen is shown.
            screenNumber = arguments!!.getInt("screen_number")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Index 2 uses the _new_4 layout; any other number returns null, which leaves the page
        // without a view.
        return when (screenNumber) {
            0 -> inflater.inflate(R.layout.tutorial_screen_new_1, container, false)
            1 -> inflater.inflate(R.layout.tutorial_screen_new_2, container, false)
            2 -> inflater.inflate(R.layout.tutorial_screen_new_4, container, false)
            else -> null
        }
    }

    override fun onResume() {
        super.onResume()
        initViews()
    }

    private fun initViews() {
        // Both buttons send the same close callback; the listener is null after onDetach, so taps
        // then do nothing.
        close.setOnClickListener { listener?.onCloseClick() }
        proceed?.setOnClickListener { listener?.onCloseClick() }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is TutorialInteractionListener) {
            listener = context
        }
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    interface TutorialInteractionListener {
        fun onCloseClick()
    }

    companion object {

        @JvmStatic
        fun newInstance(screenNumber: Int) = TutorialFragment().apply {
            val args = Bundle()
            args.putInt("screen_number", screenNumber)
            arguments = args
        }
    }
}
