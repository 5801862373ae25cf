package velrato.android.ui.activity.presentation.screen.workout.detail.view.header

import androidx.fragment.app.Fragment

/** Details page of the workout detail header. */
class WorkoutDetailHeaderDetailFragment : Fragment()
