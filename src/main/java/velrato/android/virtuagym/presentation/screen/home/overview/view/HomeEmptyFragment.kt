package velrato.android.virtuagym.presentation.screen.home.overview.view

import androidx.fragment.app.Fragment
import velrato.android.virtuagym.presentation.widget.bottomnavigation.model.BottomNavigationItem

/**
 * Placeholder tab content. Every BottomNavItemView callback is a no-op, so the presenter can call
 * them without effect.
 */
class HomeEmptyFragment : Fragment(), BottomNavigationItem.BottomNavItemView {

    companion object {}

    override fun setTitle(title: String) {}

    override fun reset() {}

    override fun refresh() {}

    override fun setInAnimation(inAnim: Int) {}

    override fun setOutAnimation(outAnim: Int) {}

    override fun hideView() {}

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
