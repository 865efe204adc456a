/*
 * Builds a tutorial fragment for each of the three positions, passing the position as its screen
 * number.
 */
package chapters.tutorial

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

class TutorialPagerAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {
    override fun getItem(position: Int): Fragment {
        return TutorialFragment.newInstance(position)
    }

    override fun getCount(): Int {
        return 3
    }
}
