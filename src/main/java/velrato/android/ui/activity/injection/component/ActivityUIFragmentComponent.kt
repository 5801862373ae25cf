/*
 * Declares the fragment-scoped Dagger component for this module's fragments, bottom sheets and
 * workout dialogs, reached through InjectorActivityUI.fragmentComponent with the fragment itself
 * as the key. A type that has no method here cannot have its @Inject fields filled by this
 * component, so each new fragment needs its own method.
 */
package velrato.android.ui.activity.injection.component

import dagger.Component
import velrato.android.common.injection.scope.FragmentScope
import velrato.android.ui.activity.presentation.screen.activity.browser.filter.muscle.view.FilterMuscleGroupBottomSheetFragment
import velrato.android.ui.activity.presentation.screen.musclegroups.ActivityMuscleGroupsFragment
import velrato.android.ui.activity.presentation.screen.workout.detail.view.header.WorkoutDetailHeaderDetailFragment
import velrato.android.ui.activity.presentation.widget.dialog.activity.WorkoutCompleted
import velrato.android.ui.activity.presentation.widget.dialog.activity.WorkoutPause
import velrato.android.ui.activity.presentation.widget.monthcalendar.MonthCalendarBottomSheetFragment
import velrato.android.ui.activity.presentation.widget.monthcalendar._page.view.ActivityCalendarPageFragment

/**
 * Dagger generates this component at build time; with FragmentScope, bindings carrying that scope
 * are created once per component instance and shared among every injection made through it.
 */
@Component
@FragmentScope
interface ActivityUIFragmentComponent {

    fun injectWorkoutPause(workoutPause: WorkoutPause)

    fun injectWorkoutDetailHeaderDetailFragment(workoutDetailHeaderDetailFragment: WorkoutDetailHeaderDetailFragment)

    fun injectActivityCalendarPageFragment(activityCalendarPageFragment: ActivityCalendarPageFragment)

    fun injectFilterMuscleGroupBottomSheetFragment(filterMuscleGroupBottomSheetFragment: FilterMuscleGroupBottomSheetFragment)

    fun injectMonthCalendarBottomSheetFragment(monthCalendarBottomSheetFragment: MonthCalendarBottomSheetFragment)

    fun injectActivityMuscleGroupsFragment(activityMuscleGroupsFragment: ActivityMuscleGroupsFragment)

    fun injectWorkoutCompleted(workoutCompleted: WorkoutCompleted)
}
