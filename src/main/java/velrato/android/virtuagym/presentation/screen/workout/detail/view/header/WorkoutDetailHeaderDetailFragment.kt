package velrato.android.virtuagym.presentation.screen.workout.detail.view.header

import androidx.fragment.app.Fragment

/**
 * A page of the workout detail's header.
 */
class WorkoutDetailHeaderDetailFragment : Fragment()
