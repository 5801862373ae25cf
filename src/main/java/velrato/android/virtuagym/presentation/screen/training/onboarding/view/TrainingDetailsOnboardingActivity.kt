/*
 * Runs a two-step onboarding screen: the user first sets a list display density, then a looping
 * gesture demo teaches the swipe and long-press actions on an activity item. onCreate wires the
 * views, injects the presenter and image loader, and then registers this activity as the
 * presenter's view. The next button and the get started button both call back into this activity
 * through presenter.view. Once the demo has looped once, get started saves the chosen density and
 * opens the forward intent. The demo chains ViewPropertyAnimator end actions, so onDestroy has to
 * cancel them.
 */
package velrato.android.virtuagym.presentation.screen.training.onboarding.view

import android.content.Intent
import android.os.Bundle
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import velrato.android.common.extensions.visible
import velrato.android.common.extensions.fadeInAnimated
import velrato.android.common.extensions.fadeOutAnimated
import velrato.android.common.extensions.fadeOutToInvisible
import velrato.android.common.extensions.gone
import velrato.android.common.extensions.toPx
import velrato.android.common.extensions.addNavigationBarMargin

import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.image.loader.ImageQualityPath
import velrato.android.common.presentation.navigation.ActivityTransition
import velrato.android.common.presentation.widget.button.BrandAwareRaisedButton
import velrato.android.ui.activity.presentation.screen.activity.diary.day.model.ActivityDiaryDayItem
import velrato.android.ui.activity.presentation.screen.activity.diary.day.model.DisplayDensity
import velrato.android.ui.activity.presentation.screen.training.onboarding.presenter.TrainingDetailsOnboardingPresenter
import velrato.android.ui.activity.presentation.screen.training.onboarding.view.ActivityListDisplayDensitySelectorView
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.pro.nextlevelme.R

import javax.inject.Inject

/**
 * Onboarding screen that lets the user pick the display density of the activity list and
 * then demonstrates the swipe and long press actions on an activity item.
 */
class TrainingDetailsOnboardingActivity : BaseActivity(), TrainingDetailsOnboardingPresenter.View {

    companion object

    /**
     * Set by the injector call in onCreate, so it must not be read before that call; the click
     * handlers also reach the view and interactors through it.
     */
    @Inject
    lateinit var presenter: TrainingDetailsOnboardingPresenter

    @Inject
    lateinit var imageLoader: ImageLoader

    // While true, touches on the scroll view are consumed so it does not scroll
    var interactionDone = false

    /**
     * Read lazily from the launching intent. It is null when the extra is absent, and then
     * openForwardIntent does nothing.
     */
    private val forwardIntent: Intent? by lazy {
        intent.getParcelableExtra<Intent>("extra_forward_intent")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_training_details_onboarding)
        // Injection runs after setContentView and before any presenter use below. Touching
        // presenter or imageLoader earlier would throw for an uninitialised lateinit.
        Injector.getActivityComponent(this).injectTrainingDetailsOnboardingActivity(this)
        setSystemUI(BaseActivity.SystemUiDisplayOptions.WHITE_STATUSBAR_REGULAR_NAV)

        // The listener's return value decides whether the touch is consumed. Once a density button
        // has been pressed, scrolling is blocked from then on.
        findViewById<ScrollView>(R.id.scroll_view).setOnTouchListener { _, _ -> interactionDone }

        findViewById<ActivityListDisplayDensitySelectorView>(R.id.display_density_selector).setListener(
            object : ActivityListDisplayDensitySelectorView.Listener {
                override fun onDecreaseClicked() {
                    interactionDone = true
                }

                override fun onIncreaseClicked() {
                    interactionDone = true
                }

                // The new density is not stored here. It is read from the selector only when get
                // started is pressed.
                override fun onDisplayDensityChanged(displayDensity: DisplayDensity) {
                }
            })

        findViewById<BrandAwareRaisedButton>(R.id.next_button).addNavigationBarMargin()
        findViewById<BrandAwareRaisedButton>(R.id.next_button).setOnClickListener {
            presenter.view.showSwipeActionsStep()
        }

        findViewById<BrandAwareRaisedButton>(R.id.get_started_button).addNavigationBarMargin()
        findViewById<BrandAwareRaisedButton>(R.id.get_started_button).setOnClickListener {
            // The selector is hidden by then, but it still holds the density chosen in the first
            // step, so that value is saved before leaving.
            presenter.displayDensityInteractor.saveDisplayDensity(
                presenter.view.getDisplayDensity()
            )

            // This activity is not finished here, so it stays on the back stack beneath the
            // forward screen.
            presenter.view.openForwardIntent()
        }

        // Must run before any click can happen, because both button handlers go through
        // presenter.view.
        presenter.view = this
        presenter.updateSwipeActionsActivityItem(this)
    }

    override fun onResume() {
        super.onResume()
        // Logs a screen view on every resume, not just the first.
        presenter.analyticsInteractor.logScreenView(AnalyticsScreen.TRAINING_DETAILS_ONBOARDING)
    }

    override fun onDestroy() {
        // Cancelling matters because withEndAction callbacks do not run on a cancelled animator.
        // That breaks the loop in startGestureAnimation, so it stops restarting and stops touching
        // this destroyed activity.
        findViewById<ConstraintLayout>(R.id.activity_item).animate().cancel()
        findViewById<ConstraintLayout>(R.id.gesture_animation_hand).animate().cancel()
        findViewById<ImageView>(R.id.gesture_long_press_circle).animate().cancel()
        super.onDestroy()
    }

    override fun showSwipeActionsStep() {
        findViewById<BrandAwareRaisedButton>(R.id.next_button).gone()

        // Kept disabled until the gesture loop completes its first full cycle (see the long-press
        // end callback).
        findViewById<BrandAwareRaisedButton>(R.id.get_started_button).disable()
        findViewById<BrandAwareRaisedButton>(R.id.get_started_button).visible()

        findViewById<ActivityListDisplayDensitySelectorView>(R.id.display_density_selector).gone()

        findViewById<ConstraintLayout>(R.id.gesture_animation_activity_list).visible()
        findViewById<ConstraintLayout>(R.id.gesture_animation_hand).visible()
        findViewById<TextView>(R.id.gesture_animation_information).visible()

        // The list, the information text and the hand each slide to translationX 0 over 200 ms.
        findViewById<ConstraintLayout>(R.id.gesture_animation_activity_list)
            .animate()
            .translationX(0f)
            .setInterpolator(AccelerateDecelerateInterpolator())
            .setDuration(200)
            .start()

        findViewById<TextView>(R.id.gesture_animation_information)
            .animate()
            .translationX(0f)
            .setInterpolator(AccelerateDecelerateInterpolator())
            .setDuration(200)
            .start()

        // Only the hand's animator carries callbacks, so the step texts switch as the slide
        // begins. The gesture loop starts only once the hand has arrived.
        findViewById<ConstraintLayout>(R.id.gesture_animation_hand)
            .animate()
            .translationX(0f)
            .setInterpolator(AccelerateDecelerateInterpolator())
            .setDuration(200)
            .withStartAction {
                findViewById<TextView>(R.id.step_title).setText(R.string.training_detail_onboarding_swipe_actions_title)
                findViewById<TextView>(R.id.step_description).setText(R.string.training_detail_onboarding_swipe_actions_description)
            }
            .withEndAction {
                startGestureAnimation()
            }.start()
    }

    override fun openForwardIntent() {
        // The push-in transition applies only when an activity was actually started.
        forwardIntent?.let {
            startActivity(it)
            val transition = ActivityTransition.PUSH_IN_FROM_RIGHT
            overridePendingTransition(transition.enterAnim, transition.exitAnim)
        }
    }

    /**
     * Every way of closing this screen uses the same push-out-to-right animation.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.push_in_from_background_right, R.anim.push_out_to_right)
    }

    override fun showActivityItem(item: ActivityDiaryDayItem) {
        findViewById<TextView>(R.id.activity_title).setText(item.title)
        findViewById<TextView>(R.id.activity_subtitle).setText(item.getSubtitle())

        // Get the appropriate fallback resource id for this item
        val fallbackResId = item.thumbnailFallbackResId
        // The 180x180 thumbnail is resized to the list item's thumb dimension. When loading fails,
        // the item's fallback resource is shown instead.
        val imageBuilder = imageLoader.loadThumb(item.thumbnailImageId, ImageQualityPath.ACTIVITY_THUMB_180_180)
        imageBuilder.resizeDimen(R.dimen.list_item_height_activity_thumb, R.dimen.list_item_height_activity_thumb)
        imageBuilder.error(fallbackResId)

        imageBuilder.into(findViewById<ImageView>(R.id.activity_thumbnail))
    }

    override fun getDisplayDensity(): DisplayDensity {
        return findViewById<ActivityListDisplayDensitySelectorView>(R.id.display_density_selector).getDisplayDensity()
    }

    // Loops through swipe right, swipe left and long press, then starts over
    private fun startGestureAnimation() {
        // Worked example: if toPx gives 64 for 32 and 16 for 8, the delta is 16/2 + 64/2 = 40 px
        // for the hand. The item then moves 4 × 40 = 160 px.
        val iconSize = 32.toPx(this)
        // delta for swiping to the right
        val swipeRightDelta = 8.toPx(this) / 2f + iconSize / 2f

        // Step one moves right by +delta. Its end action starts step two at -delta (to the left of
        // the origin), which chains into step three at 0 and then the long-press circle. Each
        // step's start action swaps the hint text and the icons.
        animateGestureAnimationToNextState(
            swipeRightDelta,
            {
                findViewById<TextView>(
                    R.id.gesture_animation_information
                ).setText(R.string.training_detail_onboarding_swipe_actions_to_right)

                findViewById<ImageView>(
                    R.id.gesture_long_press_icon
                ).fadeOutToInvisible()

                findViewById<ImageView>(
                    R.id.gesture_swipe_right_icon
                ).fadeInAnimated()

                findViewById<ImageView>(
                    R.id.done_icon
                ).fadeInAnimated()
            },
            {
                animateGestureAnimationToNextState(
                    -swipeRightDelta,
                    {
                        findViewById<TextView>(
                            R.id.gesture_animation_information
                        ).setText(R.string.training_detail_onboarding_swipe_actions_to_left)

                        findViewById<ImageView>(
                            R.id.gesture_swipe_right_icon
                        ).fadeOutToInvisible()

                        findViewById<ImageView>(
                            R.id.gesture_swipe_left_icon
                        ).fadeInAnimated()

                        findViewById<ImageView>(
                            R.id.done_icon
                        ).fadeOutToInvisible()

                        findViewById<ImageView>(
                            R.id.select_mode_icon
                        ).fadeInAnimated()
                    },
                    {
                        animateGestureAnimationToNextState(
                            0f,
                            {
                                findViewById<TextView>(
                                    R.id.gesture_animation_information
                                ).setText(R.string.training_detail_onboarding_swipe_actions_hold)

                                findViewById<ImageView>(
                                    R.id.gesture_swipe_left_icon
                                ).fadeOutToInvisible()

                                findViewById<ImageView>(
                                    R.id.select_mode_icon
                                ).fadeOutAnimated()

                                findViewById<ImageView>(
                                    R.id.gesture_long_press_icon
                                ).fadeInAnimated()
                            },
                            {
                                animateLongPressCircleAnimation {
                                    // Runs at the end of every cycle, so the button is enabled
                                    // after the first one. The recursive call then restarts the
                                    // loop with no limit until onDestroy cancels it.
                                    findViewById<BrandAwareRaisedButton>(R.id.get_started_button).enable()
                                    startGestureAnimation()
                                }
                            }
                        )
                    }
                )
            }
        )
    }

    /**
     * Resetting scale and alpha to 0 makes each run start from an invisible circle. The first
     * phase waits 200 ms, then grows to 1.5x at alpha 0.2 over 400 ms. The second phase holds 1200
     * ms, then expands to 3x while fading out over 400 ms. That is about 2200 ms per long press.
     */
    private fun animateLongPressCircleAnimation(onAnimationEnd: () -> Unit) {
        val longPressCircle = findViewById<ImageView>(R.id.gesture_long_press_circle)
        longPressCircle.scaleX = 0f
        longPressCircle.scaleY = 0f
        longPressCircle.alpha = 0f

        longPressCircle
            .animate()
            .scaleY(1.5f)
            .scaleX(1.5f)
            .alpha(0.2f)
            .setStartDelay(200)
            .setDuration(400)
            .setInterpolator(AccelerateDecelerateInterpolator())
            .withEndAction {
                longPressCircle
                    .animate()
                    .scaleY(3f)
                    .scaleX(3f)
                    .alpha(0f)
                    .setStartDelay(1200)
                    .setDuration(400)
                    .setInterpolator(AccelerateDecelerateInterpolator())
                    .withEndAction {
                        onAnimationEnd()
                    }.start()
            }.start()
    }

    /**
     * The delta is an absolute translationX target, not an offset from the current position. So
     * passing 0 returns both views to their origin.
     */
    private fun animateGestureAnimationToNextState(
        delta: Float,
        onStartAction: () -> Unit,
        function: () -> Unit
    ) {

        // The item travels four times as far as the hand. It uses the same 1200 ms delay and 200
        // ms duration, so both move together.
        findViewById<ConstraintLayout>(R.id.activity_item)
            .animate()
            .translationX(delta * 4)
            .setInterpolator(AccelerateDecelerateInterpolator())
            .setStartDelay(1200)
            .setDuration(200)
            .start()

        // Only this animator reports start and end, so each callback fires once per step rather
        // than twice.
        findViewById<ConstraintLayout>(R.id.gesture_animation_hand)
            .animate()
            .translationX(delta)
            .setInterpolator(AccelerateDecelerateInterpolator())
            .setStartDelay(1200)
            .setDuration(200)
            .withStartAction {
                onStartAction()
            }
            .withEndAction {
                function()
            }
            .start()
    }
}
