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
class HabitCompletedDialog() : DialogFragment() {

    // The states and the index of the one shown stay in the arguments, so that the dialog that the fragment manager
    // recreates (after a rotation or in a restored process) goes on with them; the listener is not kept.
    constructor(listener: Listener, states: List<HabitCompletedDialogState>) : this() {
        this.listener = listener
        arguments = Bundle().apply { putStringArrayList("states", ArrayList(states.map { it.name })) }
    }

    private var listener: Listener? = null

    private val states: List<HabitCompletedDialogState>
        get() = requireArguments().getStringArrayList("states")!!.map { HabitCompletedDialogState.valueOf(it) }

    interface Listener {
        fun onDismissed()
    }

    @Inject
    lateinit var accentColor: AccentColor

    private var index: Int
        get() = requireArguments().getInt("index")
        set(value) = requireArguments().putInt("index", value)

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
        // Only the user's answer leads on. Closed with its stopped screen (a rotation, the screen's end), the dialog
        // keeps its state for the screen that is recreated; closed once more as the answered one leaves the screen
        // (show() below adds it again), it is not answered twice.
        if (isStateSaved || !isAdded) return
        if (++index < states.size) {
            show(parentFragmentManager.beginTransaction(), tag)
        } else {
            listener?.onDismissed()
        }
    }
}
