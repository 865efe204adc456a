// Stand-in for the RxGallery library (com.marchinram.rxgallery, not served by any registry), written from the app's callers.
package com.marchinram.rxgallery

import android.content.Intent
import androidx.fragment.app.Fragment

/**
 * Headless fragment that receives one picker result, hands it to [onResult] and removes itself.
 * One recreated by the system after its activity was destroyed has no callback and only removes
 * itself.
 */
class RxGalleryFragment : Fragment() {

    internal var onResult: ((resultCode: Int, data: Intent?) -> Unit)? = null

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode != REQUEST_CODE) return
        val callback = onResult
        onResult = null
        remove()
        callback?.invoke(resultCode, data)
    }

    internal fun remove() {
        if (isAdded) parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
    }

    internal companion object {
        const val TAG = "com.marchinram.rxgallery.RxGalleryFragment"
        const val REQUEST_CODE = 0x5247
    }
}
