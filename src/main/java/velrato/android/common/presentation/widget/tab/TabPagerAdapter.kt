package velrato.android.common.presentation.widget.tab

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/** Pages of fragments, each with the title its tab shows. */
class TabPagerAdapter(fragmentManager: FragmentManager) :
    FragmentPagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    private val titles = ArrayList<String>()
    val tabFragments = ArrayList<Fragment>()
    private var firstItemId = 0L

    fun addFragment(title: String, fragment: Fragment) {
        titles.add(title)
        tabFragments.add(fragment)
        notifyDataSetChanged()
    }

    fun setTabs(tabs: List<Tab>) {
        // Replaced fragments get new ids, so the pager does not reattach the old ones under their tags.
        firstItemId += tabFragments.size
        titles.clear()
        tabFragments.clear()
        tabs.forEach { addFragment(it.title, it.fragment) }
        if (tabs.isEmpty()) notifyDataSetChanged()
    }

    override fun getItemId(position: Int): Long = firstItemId + position

    override fun getItemPosition(obj: Any): Int {
        val index = tabFragments.indexOf(obj)
        return if (index >= 0) index else POSITION_NONE
    }

    override fun getItem(position: Int): Fragment = tabFragments[position]

    override fun getCount(): Int = tabFragments.size

    override fun getPageTitle(position: Int): CharSequence = titles[position]
}
