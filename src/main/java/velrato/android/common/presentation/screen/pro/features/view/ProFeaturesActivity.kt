/*
 * Shows the pro-features screen: onCreate builds a Dagger component, fills the presenter by hand,
 * hides the header and content views, then animates them in on a staggered schedule and picks the
 * summary text from an intent extra. Clicks go through presenter.view, which is this activity, so
 * openProPricing and finish run here. Pricing opens for a result, and RESULT_OK closes this screen
 * too. Each resume closes the screen for pro users and logs a screen view.
 */
package velrato.android.common.presentation.screen.pro.features.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.DecelerateInterpolator
import android.view.animation.OvershootInterpolator
import androidx.constraintlayout.widget.ConstraintLayout
import velrato.android.common.extensions.setHtmlWithLinks
import velrato.android.common.extensions.visible
import velrato.android.common.extensions.expandTouchArea
import velrato.android.common.extensions.invisible
import velrato.android.common.extensions.addNavigationBarMargin
import velrato.android.common.extensions.setStatusBarTopMargin
import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.common.data.remoteconfig.FirebaseRemoteConfigInteractor
import velrato.android.common.injection.component.DaggerActivityComponent
import velrato.android.common.injection.module.ActivityModule
import velrato.android.common.injection.CommonInjector
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.common.presentation.screen.pro.features.presenter.ProFeaturesPresenter
import velrato.android.common.presentation.screen.pro.pricing.view.ProPricingActivity
import velrato.android.virtuagym.pro.nextlevelme.R
import kotlinx.android.synthetic.main.activity_pro_features.*
import javax.inject.Inject

class ProFeaturesActivity : BaseActivity(), ProFeaturesPresenter.View {

    companion object {
        /**
         * Intent extra holding a string resource id for the summary; a missing extra reads as 0
         * and keeps the default text.
         */
        const val MESSAGE_KEY = "pro_message"
        const val REQUEST_CODE_PRICING_LIST = 25
    }

    @Inject lateinit var presenter: ProFeaturesPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pro_features)

        // Injection
        val component = DaggerActivityComponent.builder()
            .commonComponent(CommonInjector.getApplicationComponent())
            .activityModule(ActivityModule(this))
            .build()

        // The presenter is built here instead of injected, so both lateinit fields must be set
        // before presenter is read below or in onResume.
        val newPresenter = ProFeaturesPresenter()
        newPresenter.userDetails = component.userDetails()
        newPresenter.analyticsInteractor = component.firebaseAnalyticsInteractor()
        presenter = newPresenter

        FirebaseRemoteConfigInteractor()

        // Initialize layout
        setSystemUI(BaseActivity.SystemUiDisplayOptions.TRANSPARENT_STATUSBAR_DARK_TRANSPARENT_NAV)
        setNavigationBarColor(R.color.black_fifty_percent_alpha, screen_container)
        close_icon.expandTouchArea()
        close_icon.setOnClickListener { presenter.view.finish() }

        action_button.setOnClickListener {
            presenter.view.openProPricing()
        }
        // Hide views to prepare for animation
        close_icon.setStatusBarTopMargin()
        action_button.addNavigationBarMargin()
        become_pro_summary_subtitle.addNavigationBarMargin()
        // Start states the animations below move from: scale 0 for the label, alpha 0 for title,
        // summary and overlay, and a hidden features holder.
        pro_label.scaleX = 0f
        pro_label.scaleY = 0f
        pro_title.alpha = 0f
        pro_summary.alpha = 0f
        pro_features_holder.invisible()
        button_gradient_overlay.alpha = 0f

        // Schedule in ms: the label grows from 200 to 400, title and summary fade from 200 to 500,
        // the content slide waits 500, and the overlay fades only after the slide ends.
        val titleAnimationTimeOffset = 200L
        val titleAnimationDelay = 200L
        val contentAnimationDelay = 500L

        // Pro label
        pro_label.clearAnimation()
        // Tension 5 makes the label swell past full size before settling; ViewPropertyAnimator
        // starts by itself, so no start() call is needed.
        pro_label.animate().setInterpolator(OvershootInterpolator(5f))
            .scaleX(1f)
            .scaleY(1f)
            .setStartDelay(titleAnimationTimeOffset)
            .setDuration(titleAnimationDelay)

        // Pro title/summary
        fadeInView(pro_title, titleAnimationTimeOffset)
        fadeInView(pro_summary, titleAnimationTimeOffset)

        pro_features_holder.clearAnimation()
        // Made visible again here; attached as the view's animation, the slide runs from the next
        // draw, held back by its 500 ms offset.
        pro_features_holder.visible()
        val contentAnimation = AnimationUtils.loadAnimation(this, R.anim.pro_content_slide_in)
        contentAnimation.interpolator = DecelerateInterpolator(4f)
        contentAnimation.startOffset = contentAnimationDelay
        contentAnimation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {
            }

            override fun onAnimationEnd(animation: Animation?) {
                fadeInView(button_gradient_overlay, 0L)
            }

            override fun onAnimationRepeat(animation: Animation?) {
            }
        })
        pro_features_holder.animation = contentAnimation

        // Example: no extra gives 0, so pro_detail_summary stays; a positive id resolving to an
        // empty string also keeps it, while a positive id with no string resource throws.
        var proMessage = resources.getString(R.string.pro_detail_summary)
        val messageStringId = intent.getIntExtra(MESSAGE_KEY, 0)
        if (messageStringId > 0) {
            val msg = resources.getString(messageStringId)
            if (msg.isNotEmpty()) {
                proMessage = msg
            }
        }

        pro_summary.setHtmlWithLinks(proMessage)

        // Must come before arrangeSections below and any click, since both go through
        // presenter.view.
        presenter.view = this

        if (presenter.userDetails.isFoodTrackerApp) {
            presenter.view.arrangeSections()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            // Only RESULT_OK closes this screen; a cancelled pricing screen returns the user here.
            REQUEST_CODE_PRICING_LIST -> if (resultCode == Activity.RESULT_OK) {
                // Close this activity, too.
                finish()
            }
            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onResume() {
        super.onResume()

        // Checked on each resume, not only at creation; the screen view is still logged because
        // finish() does not return early.
        if (presenter.userDetails.isProUser) {
            presenter.view.finish()
        }

        presenter.analyticsInteractor.logScreenView(AnalyticsScreen.PRO_FEATURES)
    }

    override fun openProPricing() {
        val intent = Intent(this, ProPricingActivity::class.java)
        startActivityForResult(intent, REQUEST_CODE_PRICING_LIST)
    }

    /**
     * Re-chains ConstraintLayout top anchors for the food tracker variant and swaps the app logos
     * and names; each params object is edited, then reassigned so the change is applied.
     */
    override fun arrangeSections() {

        val nutritionTitleParams = nutrition_title.layoutParams as ConstraintLayout.LayoutParams
        nutritionTitleParams.topToBottom = arc.id
        nutritionTitleParams.setMargins(nutritionTitleParams.leftMargin, 0, nutritionTitleParams.rightMargin, nutritionTitleParams.bottomMargin)
        nutrition_title.layoutParams = nutritionTitleParams

        val insightsTitleParams = insights_title.layoutParams as ConstraintLayout.LayoutParams
        insightsTitleParams.topToBottom = create_meal_plans_holder.id
        insights_title.layoutParams = insightsTitleParams

        val contentTitleParams = best_content_title.layoutParams as ConstraintLayout.LayoutParams
        contentTitleParams.topToBottom = app_left_name.id
        contentTitleParams.setMargins(contentTitleParams.leftMargin, resources.getDimension(R.dimen.pro_content_top_spacing).toInt(), contentTitleParams.rightMargin, contentTitleParams.bottomMargin)
        best_content_title.layoutParams = contentTitleParams

        val feedbackTitleParams = feedback_title.layoutParams as ConstraintLayout.LayoutParams
        feedbackTitleParams.topToBottom = video_holder.id
        feedback_title.layoutParams = feedbackTitleParams

        val homescreenHolderParams = ads_holder.layoutParams as ConstraintLayout.LayoutParams
        homescreenHolderParams.topToBottom = extensive_tracking_holder.id
        ads_holder.layoutParams = homescreenHolderParams

        val videoHolderParams = composition_holder.layoutParams as ConstraintLayout.LayoutParams
        videoHolderParams.topToBottom = video_holder.id
        composition_holder.layoutParams = videoHolderParams

        // This replaces the anchor set for feedback_title above, so the chain ends video_holder,
        // composition_holder, feedback_title.
        val feedbackHolderParams = feedback_title.layoutParams as ConstraintLayout.LayoutParams
        feedbackHolderParams.topToBottom = composition_holder.id
        feedback_title.layoutParams = feedbackHolderParams

        app_left.setImageResource(R.drawable.app_food_logo)
        app_right.setImageResource(R.drawable.app_fitness_logo)
        app_left_name.text = getString(R.string.app_food)
        app_right_name.text = getString(R.string.app_fitness)
    }

    /**
     * Fades from the current alpha to 1 over 300 ms after the delay; alpha is not reset first, so
     * a visible fade needs it set to 0 beforehand, as onCreate does.
     */
    fun fadeInView(view: View, startDelay: Long) {
        view.clearAnimation()
        view.animate()
            .alpha(1f)
            .setStartDelay(startDelay)
            .setDuration(300L)
    }
}
