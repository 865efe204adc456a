/*
 * Shows the test layout and calls SipLinphoneManager.isInstanciated(), ignoring the returned
 * value.
 */
package gallarel

import android.os.Bundle

import com.zaldavio.kutility.base.BaseActivity
import com.app.voipscan.R

class TestLinActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_test_linphone)

        SipLinphoneManager.isInstanciated()
    }


}
