/*
 * Shows a one-button alert with the habits title and the introduction text. The OK button only
 * closes it, since no click listener is passed.
 */
package velrato.android.features.habits.presentation.dialog

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import velrato.android.common.domain.branding.AccentColor
import velrato.android.common.injection.CommonInjector
import velrato.android.features.habits.injection.component.HabitViewComponent
import velrato.android.virtuagym.pro.nextlevelme.R
import javax.inject.Inject

/** Explains what habits are, the first time the user meets them. */
class HabitIntroductionDialog : DialogFragment() {

    @Inject
    lateinit var accentColor: AccentColor

    /**
     * Injection runs first, through the view component of the host activity's decor view. The
     * dialog must therefore be attached to an activity when it is created, or requireActivity
     * throws.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        (CommonInjector.getViewComponent(requireActivity().window.decorView) as HabitViewComponent).injectHabitIntroductionDialog(this)
        return AlertDialog.Builder(requireContext())
            .setTitle(R.string.habits)
            .setMessage(R.string.habit_introduction)
            .setPositiveButton(R.string.ok, null)
            .create()
    }
}
