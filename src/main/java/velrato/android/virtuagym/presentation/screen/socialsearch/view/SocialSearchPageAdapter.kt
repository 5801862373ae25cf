/*
 * Supplies the two search pages to the ViewPager. Index 0 is a user search fragment and index 1 a
 * group search fragment, and each is built fresh with its options passed in an arguments Bundle.
 * Page titles follow the same index order, and the tab layout shows them as tab labels.
 */
package velrato.android.virtuagym.presentation.screen.socialsearch.view

import android.content.Context
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import velrato.android.virtuagym.presentation.screen.socialsearch._page.group.view.SearchGroupsFragment
import velrato.android.virtuagym.presentation.screen.socialsearch._page.user.view.SearchUsersFragment
import velrato.android.virtuagym.pro.nextlevelme.R

class SocialSearchPageAdapter(
    private val context: Context,
    fragmentManager: FragmentManager?,
    private val showOnlyJoinedGroupsAllowedToPostIn: Boolean
) : FragmentStatePagerAdapter(fragmentManager!!) {
    override fun getItem(index: Int): Fragment {
        when (index) {
            0 -> {
                val searchUsersFragment = SearchUsersFragment()
                val argument = Bundle()
                // Both flags are fixed to false for this screen rather than taken from the intent.
                argument.putBoolean("extra_search_following_only", false)
                argument.putBoolean("extra_is_in_fragment_wrapper", false)
                searchUsersFragment.arguments = argument
                return searchUsersFragment
            }
            1 -> {
                val searchGroupsFragment = SearchGroupsFragment()
                val argument = Bundle()
                // Passes on the value from the activity's intent extra, so the caller decides this
                // option for the group page.
                argument.putBoolean("extra_show_only_groups_allowed_to_post", showOnlyJoinedGroupsAllowedToPostIn)
                searchGroupsFragment.arguments = argument
                return searchGroupsFragment
            }
            else -> {
                val searchGroupsFragment = SearchGroupsFragment()
                val argument = Bundle()
                argument.putBoolean("extra_show_only_groups_allowed_to_post", showOnlyJoinedGroupsAllowedToPostIn)
                searchGroupsFragment.arguments = argument
                return searchGroupsFragment
            }
        }
    }

    override fun getPageTitle(position: Int): CharSequence {
        return when (position) {
            0 -> context.resources.getString(R.string.members)
            1 -> context.resources.getString(R.string.groups)
            else -> context.resources.getString(R.string.groups)
        }
    }

    override fun getCount(): Int {
        // Must stay in step with the when branches in getItem and getPageTitle, and with the
        // activity, which selects pages 0 and 1 by index.
        return 2
    }

}
