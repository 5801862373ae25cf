package velrato.android.features.habits.domain

import velrato.android.features.habits.presentation.dialog.HabitCompletedDialog

/** Listens to the habit completed dialog; closing it needs nothing more. */
class ShowDialogListener : HabitCompletedDialog.Listener {
    override fun onDismissed() {}
}
