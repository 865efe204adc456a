package extensions

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

/**
 * Shows fragment in the container, in place of whatever it held. The fragment is tagged with its
 * class's simple name, so it can be found again with findFragmentByTag.
 */
fun AppCompatActivity.replaceFragment(containerId: Int, fragment: Fragment) {
    supportFragmentManager.beginTransaction()
            .replace(containerId, fragment, fragment.javaClass.simpleName)
            .commit()
}
