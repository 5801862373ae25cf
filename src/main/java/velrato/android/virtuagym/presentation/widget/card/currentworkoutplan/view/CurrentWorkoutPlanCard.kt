/*
 * Shows the user's current workout plan on a dashboard card, or an empty state, or a promotion
 * when there is no plan. initContent injects the fields, and onPromotionShown inflates the layout
 * and registers this card as presenter.view. refreshContent then shows the loader and fetches
 * today's plan in a coroutine on the activity's lifecycle scope. It fills the name, relative date
 * range, image and progress through presenter.view rather than through this. Taps, the top action
 * and the overflow menu all route through the presenter's navigator, and the target depends on
 * whether the user has coaching features.
 */
package velrato.android.virtuagym.presentation.widget.card.currentworkoutplan.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import velrato.android.common.extensions.Helpers
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.image.loader.ImageQualityPath
import velrato.android.common.presentation.widget.card.base.BaseCardView
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.widget.card.currentworkoutplan.presenter.CurrentWorkoutPlanPresenter
import velrato.android.virtuagym.pro.nextlevelme.R
import kotlinx.android.synthetic.main.widget_current_workout_plan_card.view.*
import kotlinx.coroutines.launch
import javax.inject.Inject

class CurrentWorkoutPlanCard(context: Context, attrs: AttributeSet) : BaseCardView(context, attrs), View.OnClickListener {

    @Inject
    lateinit var imageLoader: ImageLoader
    @Inject
    lateinit var presenter: CurrentWorkoutPlanPresenter
    @Inject
    lateinit var clubFeatures: ClubFeatures
    @Inject
    lateinit var userDetails: UserDetails

    /**
     * Built in a getter, so each access creates a new listener; the selected position is ignored,
     * and any overflow item opens workout history.
     */
    private val overflowOptionsOnItemSelectedListener: BaseCardView.OnOverflowClickedListener
        get() = object : BaseCardView.OnOverflowClickedListener {
            override fun onItemSelected(position: Int) = presenter.navigator.openWorkoutHistory()
        }

    override fun isContentVisible(): Boolean {
        // Content shows for coach clients or for users without coaching features, and then only if
        // the club has workouts; a coaching user with no client selected gets false.
        return if (userDetails.isCoachClientSelected || !userDetails.hasCoachingFeatures) {
            clubFeatures.hasWorkouts()
        } else false
    }

    override fun initContent() {
        // Fills the @Inject fields; presenter, clubFeatures and the others cannot be read before
        // this runs.
        Injector.getViewComponent(this).injectCurrentWorkoutPlanCard(this)
    }

    override fun refreshContent() {

        // First, make sure the loader is visible and the inner content is hidden
        presenter.view.workout_content.visibility = View.GONE
        presenter.view.dark_background.visibility = View.GONE
        presenter.view.no_content.visibility = View.GONE
        presenter.view.loader.visibility = View.VISIBLE

        // Runs on the activity's lifecycle scope, so the load is cancelled when the activity is
        // destroyed, not when this card is detached.
        presenter.activity.lifecycleScope.launch {
            val date = Timestamp.Factory.now().startOfDay()
            val workout = presenter.currentWorkoutPlanModel.getCurrentWorkoutPlan(date)
            val loader = presenter.view.loader
            Helpers.invisible(loader)
            // A plan whose start timestamp is zero is handled the same as having no plan at all.
            if (workout == null || workout.startDate.millis == 0L) {
                // No workout is currently assigned to the user
                if (presenter.userDetails.hasCoachingFeatures) {
                    // The user has coaching features but no current workout plan: show no content
                    val noContent = presenter.view.no_content
                    noContent.setContentRes(null, R.string.card_workouts_empty)
                    // Replace the workout image
                    val workoutImage = ContextCompat.getDrawable(presenter.view.context, 2131231711)
                    presenter.view.current_workout_thumb.setImageDrawable(workoutImage)
                    presenter.view.workout_content.visibility = View.GONE
                    presenter.view.dark_background.visibility = View.GONE
                    noContent.visibility = View.VISIBLE
                } else {
                    // Non-PT user --> show promotion card instead
                    val card = presenter.view
                    card.showPromotion(R.drawable.ic_workouts_promotion, R.string.workout_card_promotion_text) {
                        card.presenter.navigator.openWorkoutOverview(Timestamp.Factory.now())
                    }
                }
            } else {
                presenter.view.workout_content.visibility = View.VISIBLE
                presenter.view.dark_background.visibility = View.VISIBLE
                presenter.view.restoreCardState()
                presenter.view.setName(workout.planName)
                // Format dates to user friendly phrases
                val startDate = presenter.formatRelativeDate(workout.startDate)
                val endDate = presenter.formatRelativeDate(workout.endDate)
                // Calculate if dates are in the past or future so we can select the proper string
                val today = Timestamp.Factory.now()
                // Compares whole days: a plan starting later today does not count as future,
                // because today's end of day is not before its start of day; only plans starting
                // tomorrow or later do.
                val startsInFuture = today.endOfDay().isBefore(workout.startDate.startOfDay())
                // Likewise, a plan that ended yesterday counts as expired, but one ending today
                // does not.
                val endsInPast = today.startOfDay().isAfter(workout.endDate.endOfDay())
                // Expiry is checked before the future case; each format string receives the start
                // phrase first and the end phrase second.
                val durationFormat: String = if (endsInPast) {
                    // Workout plan has expired
                    val expiredFormat = presenter.resourceRetriever.getString(R.string.current_workout_start_end_expired)
                    String.format(expiredFormat, startDate, endDate)
                } else if (startsInFuture) {
                    // Workout plan starts in the future
                    val futureFormat = presenter.resourceRetriever.getString(R.string.current_workout_start_end_future)
                    String.format(futureFormat, startDate, endDate)
                } else {
                    // Workout plan started in the past and ends in the future
                    val finalFormat = presenter.resourceRetriever.getString(R.string.current_workout_start_end)
                    String.format(finalFormat, startDate, endDate)
                }
                presenter.view.setDuration(durationFormat)
                presenter.view.setImage(workout.planThumbnail)
                val doneWorkouts = workout.doneActivities
                val totalWorkouts = workout.totalActivities
                // Share of done over total activities as a rounded percentage: 3 of 8 gives 37.5,
                // which rounds up to 38.
                val progress = Math.round(doneWorkouts / totalWorkouts.toDouble() * 100f).toInt()
                presenter.view.setProgressPercentage(progress)
                presenter.view.setExercisesDone(
                    String.format(
                        presenter.resourceRetriever.getString(R.string.current_workout_exercises_done),
                        doneWorkouts
                    )
                )
            }
        }
    }

    /**
     * Sets presenter.view, which refreshContent relies on; coaching users get the workouts action
     * title, and others get the add-workout title plus the overflow menu.
     */
    override fun onPromotionShown() {
        val contentView = View.inflate(context, R.layout.widget_current_workout_plan_card, null)
        setContentView(contentView)
        setTitle(resources.getString(R.string.card_workouts_title))
        presenter.view = this
        if (presenter.userDetails.hasCoachingFeatures) {
            setBottomActionBarTitle(presenter.resourceRetriever.getString(R.string.card_workouts_action))
        } else {
            setBottomActionBarTitle(presenter.resourceRetriever.getString(R.string.add_workout))
            showOverflowOptions()
        }
        setOnClickListener(this)
    }

    fun showOverflowOptions() {
        setOverflowMenu(
            resources.getStringArray(R.array.workout_card_overflow_options),
            overflowOptionsOnItemSelectedListener
        )
    }

    /**
     * A tap on the whole card sends coaching users to their history and others to today's diary.
     */
    override fun onClick(v: View) {
        if (presenter.userDetails.hasCoachingFeatures) {
            // PT user --> Redirect to workout history
            presenter.navigator.openWorkoutHistory()
        } else {
            // Non-PT user --> Redirect to workout selection
            presenter.navigator.openDiaryForDay(Timestamp.Factory.now())
        }
    }

    fun setBottomActionBarTitle(title: String) {
        // The top action matches the card tap for coaching users, but sends other users to the
        // workout overview rather than the diary.
        setTopAction(title) {
            if (presenter.userDetails.hasCoachingFeatures) {
                presenter.navigator.openWorkoutHistory()
            } else {
                presenter.navigator.openWorkoutOverview(Timestamp.Factory.now())
            }
        }
    }

    fun setDuration(durationText: String) {
        current_workout_duration.text = durationText
    }

    fun setExercisesDone(exercisesDoneText: String) {
        current_workout_done_exercises.text = exercisesDoneText
    }

    fun setImage(planImageId: String?) {
        // A null or empty id shows the bundled fallback image instead of starting an image
        // request.
        if (!TextUtils.isEmpty(planImageId)) {
            val imageRequest = imageLoader.loadThumb(planImageId, ImageQualityPath.IMAGE_1280_720)
            imageRequest.centerCrop()
            imageRequest.into(current_workout_thumb)
        } else {
            current_workout_thumb.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.workout_fallback_image))
        }
    }

    fun setName(planName: String) {
        current_workout_title.text = planName
    }

    fun setProgressPercentage(percentage: Int) {
        current_workout_progress.progress = percentage
        val progressText = current_workout_done_percentage
        // The label mirrors the bar value, so 38 is shown as '38%'.
        progressText.text = "$percentage%"
    }
}
