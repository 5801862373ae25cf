package velrato.android.common.presentation.widget.tab

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/** Pages of fragments, each with the title its tab shows. */
class TabPagerAdapter(fragmentManager: FragmentManager) :
    FragmentPagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    private val titles = ArrayList<String>()
    val tabFragments = ArrayList<Fragment>()

    fun addFragment(title: String, fragment: Fragment) {
        titles.add(title)
        tabFragments.add(fragment)
        notifyDataSetChanged()
    }

    fun setTabs(tabs: List<Tab>) {
        titles.clear()
        tabFragments.clear()
        tabs.forEach { addFragment(it.title, it.fragment) }
    }

    override fun getItem(position: Int): Fragment = tabFragments[position]

    override fun getCount(): Int = tabFragments.size

    override fun getPageTitle(position: Int): CharSequence = titles[position]
}
