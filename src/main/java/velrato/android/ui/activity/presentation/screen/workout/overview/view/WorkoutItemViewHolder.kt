package velrato.android.ui.activity.presentation.screen.workout.overview.view

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.domain.conversion.DurationFormatter
import velrato.android.common.presentation.image.loader.ImageLoader
import javax.inject.Inject

/** Row of a workout in the workout overview. */
class WorkoutItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    @Inject lateinit var imageLoader: ImageLoader
    @Inject lateinit var durationFormatter: DurationFormatter
}
