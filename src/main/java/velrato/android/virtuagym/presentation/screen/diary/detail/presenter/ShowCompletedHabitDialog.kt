/*
 * Fetches the habits for the week of the current time and passes them on to show the
 * completed-habit dialogs.
 */
package velrato.android.virtuagym.presentation.screen.diary.detail.presenter

import velrato.android.common.data.unit.Timestamp

internal suspend fun showCompletedHabitDialog(presenter: TrainingDetailsPresenter) = presenter
    .habitWeekInteractor
    .getHabitsOfWeek(Timestamp.now())
    .let(presenter.habitCompletedDialogInteractor::showCompletedDialogs)
