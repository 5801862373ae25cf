/*
 * Progress-graph detail screen that adds a floating action menu for logging a metric either by
 * Onyx scale or by hand. It extends the shared detail activity. After super.onCreate it injects
 * its own presenter, colours and wires the FAB items, and assigns itself as that presenter's view.
 * When the base class calls showContent, the screen checks whether the Onyx device tracks the
 * shown metric. If it does, the single add button is swapped for the menu. Clicks route through
 * both the base presenter (manual logging) and the fitness presenter (navigation and menu
 * control).
 */
package velrato.android.virtuagym.presentation.screen.progress.graphdetail.view

import android.os.Bundle
import velrato.android.common.extensions.setOnClickDebouncedListener
import velrato.android.common.extensions.visible
import com.github.clans.fab.FloatingActionButton
import velrato.android.common.presentation.progress.detail.view.ProgressTrackerDetailActivity
import velrato.android.common.presentation.widget.fab.BrandAwareFab
import velrato.android.common.presentation.widget.fab.BrandAwareFabMenu
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.progress.graphdetail.presenter.FitnessProgressTrackerDetailPresenter
import velrato.android.virtuagym.pro.nextlevelme.R
import javax.inject.Inject

class FitnessProgressTrackerDetailActivity : ProgressTrackerDetailActivity(), FitnessProgressTrackerDetailPresenter.View {

    companion object

    @Inject lateinit var fitnessPresenter: FitnessProgressTrackerDetailPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must run before any click or showContent call reads fitnessPresenter.
        // Otherwise the lateinit field throws.
        Injector.getActivityComponent(this).injectFitnessProgressTrackerDetailActivity(this)

        // Normal, pressed and ripple colours all use the accent colour, so the menu button keeps
        // one colour when touched.
        findViewById<BrandAwareFabMenu>(R.id.fab_menu).setMenuButtonColorNormal(accentColor.color)
        findViewById<BrandAwareFabMenu>(R.id.fab_menu).setMenuButtonColorPressed(accentColor.color)
        findViewById<BrandAwareFabMenu>(R.id.fab_menu).setMenuButtonColorRipple(accentColor.color)

        // Closes the menu first, then opens the Onyx settings screen through the injected
        // navigator.
        findViewById<FloatingActionButton>(R.id.menu_item_log_scale).setOnClickDebouncedListener {
            fitnessPresenter.view.closeFabMenu()
            fitnessPresenter.navigator.openNeoHealthOnyxSettings()
        }

        // Manual logging reuses the base presenter's log action, the same one the single add FAB
        // triggers below.
        findViewById<FloatingActionButton>(R.id.menu_item_log_manually).setOnClickDebouncedListener {
            presenter.onLogValueButtonClicked()
            fitnessPresenter.view.closeFabMenu()
        }

        findViewById<BrandAwareFab>(R.id.fab_add).setOnClickDebouncedListener {
            presenter.onLogValueButtonClicked()
        }

        presenter.attachView(this)

        // Listener lambdas call fitnessPresenter.view only when clicked, so assigning it here,
        // after wiring, is early enough for them.
        fitnessPresenter.view = this

    }

    override fun showFabMenu() {
        findViewById<BrandAwareFabMenu>(R.id.fab_menu).visible()
    }

    override fun closeFabMenu() {
        findViewById<BrandAwareFabMenu>(R.id.fab_menu).close(false)
    }

    override fun hideAddFab() {
        findViewById<BrandAwareFab>(R.id.fab_add).hide()
    }

    /**
     * The transition is applied right after super.finish, so closing this screen slides it out to
     * the right.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.push_in_from_background_right, R.anim.push_out_to_right)
    }

    /**
     * For example, if the Onyx device is enabled and its tracked types contain the metric returned
     * by getMetricType, the add FAB is hidden and the menu shown. In every other case this method
     * leaves both buttons as they are.
     */
    override fun showContent() {
        fitnessPresenter.run {
            val metricTypeToDisplay = getMetricType()
            val dataTypesInOnyxDevice = neoHealthOnyx.trackingBodyMetricTypes.contains(metricTypeToDisplay)

            // The FAB menu is only offered when the Onyx device is enabled and tracks this metric type.
            if (neoHealthOnyx.isEnabled && dataTypesInOnyxDevice) {
                view.hideAddFab()
                view.showFabMenu()
            }
        }
    }
}
