package velrato.android.virtuagym.presentation.screen.club.finder.view.fab

import android.view.View

import androidx.fragment.app.FragmentActivity

import velrato.android.virtuagym.presentation.screen.club.finder.view.searchDialog.PrideRelSearchDialog

/**
 * Opens the search dialog of the club finder with the services picked so far.
 */
class PrideRelFabClickListener(private val services: ArrayList<String>) : View.OnClickListener {
    override fun onClick(v: View) {
        val activity = v.context as? FragmentActivity ?: return
        PrideRelSearchDialog.newInstance(services).show(activity.supportFragmentManager, "pride_rel_search")
    }
}
