/*
 * Shows the My Plan screen and drives the plan cards inside its layout. onCreate inflates the
 * layout, injects the analytics dependency and sets up the toolbar and system bars. Each resume
 * logs a screen view and tells the habit and discover cards that their promotion was shown. Each
 * pause restores the discover card and clears the nutrition card presenter's subscriptions.
 */
package velrato.android.virtuagym.presentation.screen.myplan.view

import android.os.Bundle

import velrato.android.common.extensions.Helpers

import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.common.data.analytics.FirebaseAnalyticsInteractor
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.pro.nextlevelme.R

import javax.inject.Inject

import kotlinx.android.synthetic.main.activity_my_plan.*

class MyPlanActivity : BaseActivity() {

    @Inject
    lateinit var firebaseAnalyticsInteractor: FirebaseAnalyticsInteractor

    companion object {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set first, because toolbar, scroll_view and the cards below are
        // looked up from it.
        setContentView(R.layout.activity_my_plan)

        // Fills firebaseAnalyticsInteractor, which onResume reads; reading it before this call
        // throws because the field is lateinit.
        Injector.getActivityComponent(this).injectMyPlanActivity(this)

        setSupportActionBar(toolbar)
        displayBackArrow(toolbar)
        toolbar.setTitle(R.string.my_plan)

        Helpers.addSystemTopPadding(toolbar)
        Helpers.elevateToolbarOnScroll(scroll_view, toolbar)
        setSystemUI(BaseActivity.SystemUiDisplayOptions.WHITE_STATUSBAR_LIGHT_TRANSPARENT_NAV)

        setNavigationBarColor(R.color.white_fifty_percent_alpha, screen_container)
    }

    override fun onPause() {
        super.onPause()
        discover_workouts.restoreCardState()
        nutrition_plan_card.presenter.subscriptionHandler.clear()
    }

    override fun onResume() {
        super.onResume()
        firebaseAnalyticsInteractor.logScreenView(AnalyticsScreen.MY_PLAN)
        habit_plan_card.onPromotionShown()
        discover_workouts.onPromotionShown()
        nutrition_plan_card.updateVisibility()
    }

    override fun finish() {
        super.finish()
        // Runs after super.finish so that the closing screen slides out to the right.
        overridePendingTransition(R.anim.push_in_from_background_right, R.anim.push_out_to_right)
    }
}
