package velrato.android.virtuagym.presentation.screen.heartrate.measure.view.pager

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/**
 * The pages of the measuring screen, in the order of [fragments].
 */
class HeartRateViewPagerAdapter(fragmentManager: FragmentManager) :
    FragmentPagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    var fragments: List<Fragment> = emptyList()

    override fun getCount() = fragments.size

    override fun getItem(position: Int) = fragments[position]
}
