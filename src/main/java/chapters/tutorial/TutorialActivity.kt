/*
 * Hosts a three-page tutorial pager and closes itself when any page reports a close click through
 * the fragment listener interface it implements.
 */
package chapters.tutorial

import android.os.Bundle

import androidx.viewpager.widget.ViewPager

import com.zaldavio.kutility.ext.bindView
import com.app.voipscan.R

import ui.BaseVSActivity

class TutorialActivity : BaseVSActivity(), TutorialFragment.TutorialInteractionListener {

    private lateinit var pagerAdapter: TutorialPagerAdapter

    private val viewPager: ViewPager by bindView(R.id.tutorial_view_pager)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tutorial)
        pagerAdapter = TutorialPagerAdapter(supportFragmentManager)
        viewPager.adapter = pagerAdapter
    }

    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }

    /**
     * Called by TutorialFragment, which takes this activity as its listener in onAttach.
     */
    override fun onCloseClick() {
        finish()
    }
}
