/*
 * Receives Tapjoy placement callbacks and logs each one. When content is dismissed it asks the
 * server through AppApi to add a bonus. When content becomes ready it shows that content only
 * while block is false. Because block starts true, ready content is held back until a caller
 * clears the flag, either through the property or through changeBlock.
 */
package chapters.home.advertisment

import com.zaldavio.kutility.log.L
import com.tapjoy.TJActionRequest
import com.tapjoy.TJError
import com.tapjoy.TJPlacement
import com.tapjoy.TJPlacementListener
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject
import network.AppApi

class TapJoyPlacementListener @Inject constructor(val appApi: AppApi) : TJPlacementListener {

    /**
     * Gates onContentReady: while true, ready content is loaded but not shown automatically.
     */
    var block = true

    /**
     * The same as setting [block], for callers written as setBlock(b).
     */
    @JvmName("changeBlock")
    fun setBlock(value: Boolean) {
        block = value
    }

    override fun onContentShow(placement: TJPlacement?) {
        L.d("TapJoy", "Content show")
    }

    override fun onRequestFailure(placement: TJPlacement?, error: TJError?) {
        L.d("TapJoy", "Request failed")
    }

    override fun onPurchaseRequest(placement: TJPlacement?, request: TJActionRequest?, productId: String?) {
        L.d("TapJoy", "Purchase requested")
    }

    override fun onRequestSuccess(placement: TJPlacement?) {
        L.d("TapJoy", "Request success")
    }

    override fun onRewardRequest(placement: TJPlacement?, request: TJActionRequest?, itemId: String?, quantity: Int) {
        L.d("TapJoy", "Reward request")
    }

    override fun onContentDismiss(placement: TJPlacement?) {
        L.d("TapJoy", "Content dismiss")
        // Both subscribe handlers are empty, so the result and any error are discarded; observeOn
        // only chooses the thread those handlers run on.
        appApi.addBonus()
                .observeOn(Schedulers.io())
                .subscribe({ }, { })
    }

    override fun onContentReady(placement: TJPlacement?) {
        L.d("TapJoy", "Content ready")
        if (block) {
            return
        }
        // A null placement is skipped without showing anything.
        placement?.showContent()
    }
}
