/*
 * Click listener that starts a video call on the given details screen.
 */
package chapters.history

import android.view.View

private class VideoCallClickListener(private val activity: CallDetailsActivity) : View.OnClickListener {

    override fun onClick(view: View) {
        activity.makeVideoCall()
    }
}
