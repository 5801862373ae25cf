/*
 * Supplies banner page fragments to a pager, resuming only the page currently shown.
 */
package velrato.android.virtuagym.presentation.screen.home.custom.view

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

/**
 * Pages through one fragment per club banner.
 */
class ClubBannerAdapter(fragmentManager: FragmentManager) : FragmentStatePagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    /**
     * getItem indexes this list directly, so after replacing it the pager must be told the data
     * changed.
     */
    var fragments: List<Fragment> = emptyList()

    override fun getCount(): Int = fragments.size

    override fun getItem(position: Int): Fragment = fragments[position]
}
