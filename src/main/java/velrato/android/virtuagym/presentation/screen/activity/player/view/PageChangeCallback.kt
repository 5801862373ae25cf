/*
 * On every page selection, launches loadData on the current page fragment's presenter inside that
 * presenter's own coroutine scope; nothing happens if the fragment or presenter is null.
 */
package velrato.android.virtuagym.presentation.screen.activity.player.view

import androidx.viewpager2.widget.ViewPager2
import kotlinx.coroutines.launch

class PageChangeCallback(private val activity: ActivityPlayerActivity) : ViewPager2.OnPageChangeCallback() {

    override fun onPageSelected(position: Int) {
        super.onPageSelected(position)

        activity.getCurrentPageFragment()?.presenter?.let { presenter -> presenter.coroutineScope.launch { presenter.loadData() } }
    }
}
