package velrato.android.ui.activity.presentation.screen.workout.detail.view.header

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.domain.branding.AccentColor
import velrato.android.common.presentation.resource.ResourceRetriever
import javax.inject.Inject

/** Header row of the workout detail list. */
class WorkoutDetailHeaderItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    @Inject lateinit var resourceRetriever: ResourceRetriever
    @Inject lateinit var appCompatActivity: AppCompatActivity
    @Inject lateinit var accentColor: AccentColor
}
