package velrato.android.features.habits.presentation.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import velrato.android.common.domain.branding.AccentColor
import velrato.android.common.injection.CommonInjector
import velrato.android.features.habits.injection.component.HabitViewComponent
import velrato.android.virtuagym.pro.nextlevelme.R
import javax.inject.Inject

/**
 * Congratulates the user on each habit goal just reached, one after the other.
 */
class HabitCompletedDialog(
    private val listener: Listener,
    private val states: List<HabitCompletedDialogState>
) : DialogFragment() {

    interface Listener {
        fun onDismissed()
    }

    @Inject
    lateinit var accentColor: AccentColor

    private var index = 0

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        (CommonInjector.getViewComponent(requireActivity().window.decorView) as HabitViewComponent).injectHabitCompletedDialog(this)
        val state = states[index]
        return AlertDialog.Builder(requireContext())
            .setIcon(state.habitType.iconResId)
            .setTitle(state.titleResId)
            .setMessage(state.habitType.nameResId)
            .setPositiveButton(if (index < states.size - 1) R.string.next else R.string.ok, null)
            .create()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        if (++index < states.size && isAdded) {
            show(parentFragmentManager.beginTransaction(), tag)
        } else {
            listener.onDismissed()
        }
    }
}
