/*
 * Provides a base page that inflates a shared layout with a title, a subtitle and a content area
 * inside a scroll view, which subclasses fill through setTitle, setSubtitle and setContentView.
 * The host sets listener to receive home and back navigation, and reads isFragmentResumed to learn
 * whether the page is between onResume and onPause. Subclasses supply an analytics screen and may
 * override the init, load, back and next hooks.
 */
package velrato.android.common.presentation.screen.breadcrumbfragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import velrato.android.common.extensions.Helpers
import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.virtuagym.pro.nextlevelme.R
import kotlinx.android.synthetic.main.fragment_bread_crumb.*

abstract class BreadCrumbFragment : Fragment() {

    // True between onResume and onPause.
    @JvmField
    var resumed = false

    interface Listener {
        fun onHomeClicked()

        fun onBackClicked()
    }

    @JvmField
    var listener: Listener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_bread_crumb, container, false)
    }

    override fun onPause() {
        super.onPause()
        resumed = false
    }

    override fun onResume() {
        super.onResume()
        resumed = true
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Pads the scroll view for the navigation bar. The synthetic view references used here and
        // in the setters resolve only after the layout is inflated and before onDestroyView.
        Helpers.addNavigationBarPaddingNoClip(scroll_view)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    abstract fun getAnalyticsScreen(): AnalyticsScreen
    open fun initViews() {}
    open fun loadContent() {}

    /**
     * Called by the host's next button: the page saves its input and moves on through the listener.
     */
    open fun onGoToNextPage() {
        // If no listener is set, the default does nothing.
        listener?.onHomeClicked()
    }

    open fun onBackPressed() {

    }

    open fun isBackEnabled(): Boolean {
        return true
    }

    fun isFragmentResumed(): Boolean {
        return resumed
    }

    fun setTitle(@StringRes titleId: Int) {
        var title = resources.getString(titleId)
        page_title.text = title
        Helpers.visible(page_title)
    }

    fun setContentView(contentView: View) {
        // The content area is cleared first, so each call replaces the page body instead of
        // stacking views.
        content.removeAllViews()
        content.addView(contentView)
    }

    fun setSubtitle(@StringRes subtitleId: Int) {
        val subtitle = resources.getString(subtitleId)
        page_subtitle.text = subtitle
        Helpers.visible(page_subtitle)
    }
}
