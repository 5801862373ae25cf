/*
 * Shows a bottom sheet in which the user steps a rest time in seconds up or down, then confirms it
 * or asks to apply it to all. The host context must implement Listener, which onAttach casts it
 * to. The separate click listener classes read and write restTimeInSeconds on this fragment and
 * report back through listener. The caller sets restTimeInSeconds and showApplyToAll before the
 * view is created, because onViewCreated reads them once to fill the timer and to show the
 * apply-to-all button.
 */
package velrato.android.virtuagym.presentation.screen.activity.editor.view

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import velrato.android.common.extensions.Helpers
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

import velrato.android.logging.Logger
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.pro.nextlevelme.R

import kotlinx.android.synthetic.main.fragment_activity_rest_selection_bottom_sheet.view.*

import java.util.Locale

class ActivityRestSelectionBottomSheetFragment : BottomSheetDialogFragment() {

    companion object {}

    /**
     * Set in onAttach from the host. The OK and apply-to-all listeners call it directly, so it
     * must be initialized before any button can be tapped.
     */
    lateinit var listener: Listener

    /**
     * The cast throws ClassCastException if the host context does not implement Listener.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        listener = context as Listener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return BottomSheetDialog(requireContext(), R.style.BottomSheetDialogTheme)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            inflater.inflate(R.layout.fragment_activity_rest_selection_bottom_sheet, container, false)

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Each increment or decrement step leaves this value a multiple of 5 between 0 and 600. The OK
     * and apply-to-all listeners pass it on unchanged.
     */
    var restTimeInSeconds = 0
    /**
     * Read only in onViewCreated, so changing it after the view exists neither shows nor hides the
     * button.
     */
    var showApplyToAll = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        Injector.getFragmentComponent(this).injectActivityRestSelectionBottomSheetFragment(this)

        if (!::listener.isInitialized) {
            Logger.log("fragment was GC'ed")
            // Without a listener the selection can't be reported, so just dismiss this fragment.
            dismissAllowingStateLoss()
            return
        }

        requireView().arrow_forward.setOnClickListener(IncrementRestTimeListener(
                this@ActivityRestSelectionBottomSheetFragment
        ))
        // The long-press handler replays the arrow's click, so repeated presses run the same
        // increment as a tap.
        Helpers.setOnLongPressRepeat(requireView().arrow_forward, ArrowForwardLongPressListener(this), 0, 120, true)

        requireView().arrow_backward.setOnClickListener(DecrementRestTimeListener(
                this@ActivityRestSelectionBottomSheetFragment
        ))
        Helpers.setOnLongPressRepeat(requireView().arrow_backward, ArrowBackwardLongPressListener(this), 0, 120, true)

        requireView().ok_button.setOnClickListener(OkButtonClickListener(
                this@ActivityRestSelectionBottomSheetFragment
        ))
        requireView().apply_to_all_text_button.setOnClickListener(ApplyToAllClickListener(
                this@ActivityRestSelectionBottomSheetFragment
        ))

        requireView().timer.text = formatTime()

        if (showApplyToAll) {
            Helpers.visible(requireView().apply_to_all_text_button)
        }

        super.onViewCreated(view, savedInstanceState)
    }

    /**
     * Minutes are unpadded and seconds are padded to two digits, so 125 gives 2:05 and 600 gives
     * 10:00. Locale.US keeps the digits the same in every device locale.
     */
    fun formatTime(): CharSequence = "${restTimeInSeconds / 60}:${String.format(Locale.US, "%02d", restTimeInSeconds % 60)}"

    override fun getTheme() = R.style.BottomSheetDialogTheme

    interface Listener {

        fun onRestTimeConfirmed(timeInSeconds: Int)

        fun onApplyToAllRequested(timeInSeconds: Int)
    }
}
