/*
 * Shows a number-picker dialog for a height in centimetres and reports the confirmed value to a
 * listener. onCreateDialog first injects the fields through the view component of the activity's
 * window. It then builds a picker limited to the allowed range and wraps it in an AlertDialog. OK
 * reports the picked value as a CM height, and Cancel only closes the dialog. The accent colour is
 * applied to both buttons in the show listener because AlertDialog creates its buttons only once
 * it is shown.
 */
package velrato.android.common.presentation.dialog

import android.app.Dialog
import android.os.Bundle
import android.widget.NumberPicker
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import velrato.android.common.data.unit.Height
import velrato.android.common.data.unit.HeightUnit
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.branding.AccentColor
import velrato.android.common.domain.conversion.LengthConverter
import velrato.android.common.injection.CommonInjector
import velrato.android.virtuagym.pro.nextlevelme.R
import javax.inject.Inject

/** Asks the user's height in centimetres (100 to 250) and reports it to [listener]. */
class UserHeightDialogFragment : DialogFragment() {

    interface Listener {
        fun onHeightSelected(height: Height)
    }

    @Inject lateinit var accentColor: AccentColor
    @Inject lateinit var userDetails: UserDetails
    @Inject lateinit var lengthConverter: LengthConverter

    /**
     * Set this before the user confirms; if it is null, OK only closes the dialog.
     */
    var listener: Listener? = null

    /** The value the picker starts at, in centimetres. */
    var initialHeightInCm: Int = DEFAULT_HEIGHT_CM

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val context = requireContext()
        CommonInjector.getViewComponent(requireActivity().window.decorView).injectUserHeightDialogFragment(this)
        val picker = NumberPicker(context).apply {
            minValue = MIN_HEIGHT_CM
            maxValue = MAX_HEIGHT_CM
            // Out-of-range starts are clamped, e.g. 90 becomes 100 and 300 becomes 250.
            value = initialHeightInCm.coerceIn(MIN_HEIGHT_CM, MAX_HEIGHT_CM)
            // Stops the wheel wrapping from 250 back to 100.
            wrapSelectorWheel = false
        }
        val dialog = AlertDialog.Builder(context)
            .setTitle(R.string.height)
            .setView(picker)
            .setPositiveButton(R.string.dialog_button_ok) { _, _ ->
                listener?.onHeightSelected(Height(picker.value, HeightUnit.CM))
            }
            .setNegativeButton(R.string.cancel, null)
            .create()
        dialog.setOnShowListener {
            // Skips the tint if injection did not set the colour.
            if (this::accentColor.isInitialized) {
                dialog.getButton(AlertDialog.BUTTON_POSITIVE)?.setTextColor(accentColor.color)
                dialog.getButton(AlertDialog.BUTTON_NEGATIVE)?.setTextColor(accentColor.color)
            }
        }
        return dialog
    }

    companion object {
        const val MIN_HEIGHT_CM = 100
        const val MAX_HEIGHT_CM = 250
        const val DEFAULT_HEIGHT_CM = 175
    }
}
