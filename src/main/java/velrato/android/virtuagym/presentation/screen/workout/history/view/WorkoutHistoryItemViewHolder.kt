/*
 * Binds one workout history entry to a list row: plan title, a relative start–end range, a
 * thumbnail, progress or a completed state, an optional remove button, and a tap that opens the
 * diary. Dependencies are injected in the constructor before the grey filter is built, so they are
 * ready by the time bind runs. Each bind call recomputes expired and future status from the
 * current time. Every visibility toggle is set in both directions so that a recycled row shows no
 * state left over from its last item.
 */
package velrato.android.virtuagym.presentation.screen.workout.history.view

import android.graphics.ColorFilter
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.text.TextUtils
import android.text.format.DateUtils
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import velrato.android.common.extensions.visible
import velrato.android.common.extensions.gone

import velrato.android.common.data.unit.Timestamp
import velrato.android.common.presentation.color.ColorFilterFactory
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.image.loader.ImageQualityPath
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.workout.history.model.WorkoutHistoryItem
import velrato.android.virtuagym.pro.nextlevelme.R

import java.util.Locale

import javax.inject.Inject

/**
 * Fields injected with lateinit are filled from the item view's component during init; reading
 * them before that throws.
 */
class WorkoutHistoryItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    @Inject lateinit var imageLoader: ImageLoader
    @Inject lateinit var resourceRetriever: ResourceRetriever
    @Inject lateinit var colorFilterFactory: ColorFilterFactory
    @Inject lateinit var navigator: Navigator

    /**
     * Replaced on every bind, so a recycled row never keeps an earlier item's listener.
     */
    private var deleteClickListener: OnItemDeleteClickListener? = null

    /**
     * Built once per holder and reused for every expired item this row shows.
     */
    private val greyFilter: ColorMatrixColorFilter

    init {
        Injector.getViewComponent(itemView).injectWorkoutHistoryItemViewHolder(this)
        // Fails when the factory was not injected; the grey filter itself is built below
        colorFilterFactory
        val colorScale = 10f
        // A 4x5 matrix in row-major order: the fifth entry of each colour row is an offset, so 10
        // is added to red, green and blue while alpha is unchanged.
        val mAdditionColorMatrix = floatArrayOf(1F, 0f, 0f, 0F, colorScale, 0f, 1F, 0f, 0f, colorScale, 0f, 0f, 1F, 0f, colorScale, 0f, 0f, 0f, 1F, 0f)

        // Saturation runs first and the offset is concatenated after it, so grey values are
        // brightened rather than colours.
        val mColorMatrix = ColorMatrix().apply {
            setSaturation(0f) // Desaturate
            postConcat(ColorMatrix(mAdditionColorMatrix)) // Brighten
        }

        greyFilter = ColorMatrixColorFilter(mColorMatrix)
    }

    fun bind(item: WorkoutHistoryItem, onDeleteClickListener: OnItemDeleteClickListener?) {
        deleteClickListener = onDeleteClickListener
        with(itemView) {
            findViewById<TextView>(androidx.work.R.id.title).text = item.planName
            val durationTextView = findViewById<TextView>(R.id.duration)

            val vmStartDate = formatRelativeDate(item.startDate)
            val vmEndDate = formatRelativeDate(item.endDate)

            // Both checks compare whole days: a plan starting tomorrow is future, and one that
            // ended yesterday is expired, while any plan covering today is neither.
            val isFuture = Timestamp.now().endOfDay().isBefore(item.startDate.startOfDay())
            val isExpired = Timestamp.now().startOfDay().isAfter(item.endDate.endOfDay())

            // Expired is tested first, so it wins if both flags could hold.
            val formatResource =
                if (isExpired) R.string.current_workout_start_end_expired
                else if (isFuture) R.string.current_workout_start_end_future
                else R.string.current_workout_start_end

            // The format receives both lowercase relative dates in order, for example "yesterday"
            // and "in 3 days".
            val duration = String.format(itemView.resources.getString(formatResource), vmStartDate, vmEndDate)
            durationTextView.text = duration

            val planThumbnail = item.planThumbnail
            if (!TextUtils.isEmpty(planThumbnail)) {
                val imageLoaderBuilder = imageLoader.loadThumb(planThumbnail, ImageQualityPath.IMAGE_1280_720)
                imageLoaderBuilder.centerCrop()
                imageLoaderBuilder.into(findViewById<ImageView>(androidx.mediarouter.R.id.image))
            } else {
                findViewById<ImageView>(androidx.mediarouter.R.id.image).setImageDrawable(resourceRetriever.getDrawable(R.drawable.workout_fallback_image))
            }

            // Dims the thumbnail with the grey filter and fades the whole row to 0.8 alpha;
            // current and future items clear the filter and restore full opacity.
            val isWorkoutExpired = Timestamp.now().startOfDay().isAfter(item.endDate.endOfDay())
            val image = findViewById<ImageView>(androidx.mediarouter.R.id.image)
            val filterToApply: ColorFilter? = if (isWorkoutExpired) greyFilter else null
            image.colorFilter = filterToApply
            alpha = if (isWorkoutExpired) 0.8f else 1f

            val progress = getCurrentProgress(item)
            val exercisesDone = item.doneActivities
            val exercisesDoneText = resourceRetriever.getString(R.string.current_workout_exercises_done)
            val doneExercisesFormatted = String.format(exercisesDoneText, exercisesDone)
            // Any progress of 100 or more, such as 8 of 8 done, takes the completed branch.
            if (progress < 100) {
                findViewById<ProgressBar>(R.id.progress).progress = progress
                findViewById<TextView>(R.id.done_exercises).text = doneExercisesFormatted
                val progressString = resourceRetriever.getString(R.string.percentage)
                findViewById<TextView>(R.id.done_percentage).text = String.format(progressString, progress)

                findViewById<ProgressBar>(R.id.progress).visible()
                findViewById<TextView>(R.id.done_exercises).visible()
                findViewById<TextView>(R.id.done_percentage).visible()

                findViewById<ImageView>(R.id.checkmark).gone()
                findViewById<TextView>(R.id.completed_text).gone()
            } else {
                val completedText = resourceRetriever.getString(R.string.completed)
                findViewById<TextView>(R.id.completed_text).text = completedText + " - " + doneExercisesFormatted

                findViewById<ProgressBar>(R.id.progress).gone()
                findViewById<TextView>(R.id.done_exercises).gone()
                findViewById<TextView>(R.id.done_percentage).gone()

                findViewById<ImageView>(R.id.checkmark).visible()
                findViewById<TextView>(R.id.completed_text).visible()
            }

            // With no listener the remove button is hidden, so deletion is only offered where the
            // caller supplies a handler.
            if (deleteClickListener != null) {
                findViewById<ImageView>(R.id.remove_button).visible()
                findViewById<ImageView>(R.id.remove_button).setOnClickListener {
                    deleteClickListener!!.onItemDelete(item)
                }
            } else {
                findViewById<ImageView>(R.id.remove_button).gone()
            }

            setOnClickListener {
                // A plan whose end is before today opens the diary on its start day; otherwise the
                // diary opens on today.
                if (item.endDate.isBefore(Timestamp.now().startOfDay())) {
                    navigator.openDiaryForDay(item.startDate)
                } else {
                    navigator.openDiaryForDay(Timestamp.now())
                }
            }
        }
    }

    /**
     * Generates a lowercase relative date string for the given date, measured in days from today.
     * @param date a timestamp for which we need to generate the relative date.
     * @return the relative date string.
     */
    private fun formatRelativeDate(date: Timestamp): String {
        // Both ends are moved to start of day with day resolution, so the text counts whole days,
        // for example "In 2 days" regardless of the hour.
        val relativeStartTime = DateUtils.getRelativeTimeSpanString(date.startOfDay().getMillis(), Timestamp.now().startOfDay().getMillis(), DateUtils.DAY_IN_MILLIS).toString()

        // Lowercased with the default locale, so "Yesterday" becomes "yesterday".
        return relativeStartTime.lowercase(Locale.getDefault())
    }

    /**
     * Divides as doubles, scales to percent and rounds to the nearest integer, for example 3 of 8
     * gives 37.5, which rounds to 38.
     */
    private fun getCurrentProgress(item: WorkoutHistoryItem): Int {
        val completedActivities = item.totalActivities.toDouble()

        return Math.round(item.doneActivities / completedActivities * 100f).toInt()
    }

    /**
     * Called with the bound item when its remove button is tapped.
     */
    interface OnItemDeleteClickListener {
        fun onItemDelete(workoutHistoryItem: WorkoutHistoryItem)
    }
}
