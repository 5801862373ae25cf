/*
 * Declares the injection entry points of the habit views and dialogs. Each view casts the view
 * component it gets from CommonInjector to this type and calls its own method during setup:
 * widgets in init, dialogs in onCreateDialog.
 */
package velrato.android.features.habits.injection.component

import velrato.android.features.habits.presentation.dialog.HabitCompletedDialog
import velrato.android.features.habits.presentation.dialog.HabitIntroductionDialog
import velrato.android.features.habits.presentation.widget.habitplanoverview.view.HabitPlanOverviewWidget
import velrato.android.features.habits.presentation.widget.habitsweekoverview.view.HabitsWeekOverviewWidget
import velrato.android.features.habits.presentation.widget.habitweek.view.HabitWeekWidgetView

interface HabitViewComponent {
    fun injectHabitCompletedDialog(habitCompletedDialog: HabitCompletedDialog)
    fun injectHabitIntroductionDialog(habitIntroductionDialog: HabitIntroductionDialog)
    /**
     * The plan overview widget uses a plain overload named inject, unlike the other members.
     */
    fun inject(target: HabitPlanOverviewWidget)
    fun injectHabitsWeekOverviewWidget(habitsWeekOverviewWidget: HabitsWeekOverviewWidget)
    fun injectHabitWeekWidgetView(habitWeekWidgetView: HabitWeekWidgetView)
}
