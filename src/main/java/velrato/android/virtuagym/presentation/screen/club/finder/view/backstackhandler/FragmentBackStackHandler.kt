package velrato.android.virtuagym.presentation.screen.club.finder.view.backstackhandler

import androidx.fragment.app.FragmentManager

/**
 * Keeps one entry on the back stack while a footer of the club finder is open, so back closes the
 * footer before it leaves the screen.
 */
class FragmentBackStackHandler(private val fragmentManager: FragmentManager) : FragmentManager.OnBackStackChangedListener {

    /**
     * True while the entry is on the back stack.
     */
    var isPending = false
        private set

    init {
        fragmentManager.addOnBackStackChangedListener(this)
    }

    /**
     * Puts the entry on the back stack.
     */
    fun pop() {
        if (!isPending) {
            isPending = true
            fragmentManager.beginTransaction().addToBackStack(ENTRY).commitAllowingStateLoss()
        }
    }

    /**
     * Removes the entry without reporting it.
     */
    fun clear() {
        if (isPending) {
            isPending = false
            fragmentManager.popBackStack(ENTRY, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        }
    }

    override fun onBackStackChanged() {
        if (isPending && fragmentManager.backStackEntryCount == 0) {
            isPending = false
            FragmentBackStackHandlerBus.sOnBackStackPopped.onNext(null)
        }
    }

    companion object {
        private const val ENTRY = "pride_rel_footer"
    }
}
