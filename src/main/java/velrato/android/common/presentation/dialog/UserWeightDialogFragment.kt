/*
 * A dialog lets the user pick a body weight in kilograms or pounds using two increment pickers,
 * with only one picker shown at a time. onCreateDialog injects dependencies, seeds the kg and lbs
 * weights from the user details, builds and shows the AlertDialog, and then configures the pickers
 * and buttons. The neutral button switches units: it reads the visible picker, converts that
 * value, stores both weights, swaps which picker is visible and relabels itself. The three
 * current* fields hold this state between the steps.
 */
package velrato.android.common.presentation.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.View
import androidx.fragment.app.DialogFragment
import velrato.android.common.extensions.visible
import velrato.android.common.extensions.gone
import velrato.android.common.data.unit.Weight
import velrato.android.common.data.unit.WeightUnit
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.branding.AccentColor
import velrato.android.common.domain.conversion.WeightConverter
import velrato.android.common.domain.model.user.UserWeight
import velrato.android.common.injection.CommonInjector
import velrato.android.common.presentation.widget.picker.Increment
import velrato.android.common.presentation.widget.picker.IncrementPicker
import velrato.android.common.presentation.widget.picker.formatter.UnitIncrementFormatter
import velrato.android.virtuagym.pro.nextlevelme.R
import javax.inject.Inject

class UserWeightDialogFragment : DialogFragment() {

    /**
     * The kg and lbs values are kept together so that either picker can be filled at once when the
     * unit is switched.
     */
    private lateinit var currentWeightInKg: Weight
    private lateinit var currentWeightInLbs: Weight
    private lateinit var currentWeightUnit: WeightUnit

    @Inject lateinit var accentColor: AccentColor
    @Inject lateinit var userDetails: UserDetails
    @Inject lateinit var weightConverter: WeightConverter

    lateinit var listener: Listener

    private lateinit var dialogView: View
    private lateinit var alertDialog: AlertDialog

    /**
     * Reads the kg picker's input each time it is accessed, so it only works after onCreateDialog
     * has inflated dialogView.
     */
    private val kgValue: Float
        get() = dialogView.findViewById<IncrementPicker>(R.id.kg_picker).getInputValue()

    private val lbsValue: Float
        get() = dialogView.findViewById<IncrementPicker>(R.id.lbs_picker).getInputValue()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        dialogView = View.inflate(activity, R.layout.dialog_user_weight, null)
        // Injection must come before the userDetails, accentColor and weightConverter reads below,
        // because those lateinit fields throw until they are set.
        CommonInjector.getViewComponent(dialogView).injectUserWeightDialogFragment(this)

        currentWeightInKg = userDetails.weightInKg
        var weight = userDetails.weight

        // A kg weight is converted to pounds here, so 70 kg becomes kgToLbs(70). A weight in any
        // other unit is kept unchanged as the pounds value.
        if (weight.unit == WeightUnit.KG) {
            weight = UserWeight(userDetails.localMemberId, userDetails.weightConverter.kgToLbs(weight.value), WeightUnit.LBS)
        }

        currentWeightInLbs = weight
        currentWeightUnit = userDetails.weight.unit

        val builder = AlertDialog.Builder(activity)
            .setView(dialogView)
            .setPositiveButton(R.string.dialog_button_ok, null)
            .setNegativeButton(R.string.cancel, null)
            .setNeutralButton(currentWeightUnit.nameResId, null)
            .setTitle(R.string.weight)

        alertDialog = builder.create()
        alertDialog.window?.setGravity(Gravity.CENTER)
        // The dialog is shown before the getButton calls below because its buttons only exist once
        // it has been created.
        alertDialog.show()

        var picker = dialogView.findViewById<IncrementPicker>(R.id.kg_picker)
        setupPicker(picker, WeightUnit.KG.nameResId)

        picker = dialogView.findViewById<IncrementPicker>(R.id.lbs_picker)
        setupPicker(picker, WeightUnit.LBS.nameResId)

        val positiveButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE)
        positiveButton.setText(R.string.dialog_button_ok)
        positiveButton.setTextColor(accentColor.color)
        // Setting the button's own click listener replaces the dialog's built-in handler, so
        // tapping OK does not dismiss the dialog.
        positiveButton.setOnClickListener {
            // Throws while no listener has been assigned
            listener
        }

        val negativeButton = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE)
        negativeButton.setText(R.string.cancel)
        negativeButton.setTextColor(accentColor.color)

        setupUnitToggleButton()

        updatePickerValues()

        return alertDialog
    }

    private fun setupPicker(picker: IncrementPicker, unitNameResourceId: Int) {
        // Both units share the same 20 to 800 range with tenth steps, so 800 is the ceiling for
        // kilograms as well as pounds.
        picker.minValue = 20
        picker.maxValue = 800
        picker.setIncrement(Increment.tenthIncrement())
        picker.setFormatter(UnitIncrementFormatter(getString(unitNameResourceId), Increment.tenthIncrement()))
    }

    /**
     * Both pickers receive their stored values, but only the picker for the current unit is made
     * visible and refreshed.
     */
    private fun updatePickerValues() {
        val pickerKg = dialogView.findViewById<IncrementPicker>(R.id.kg_picker)
        pickerKg.setValue(currentWeightInKg.value)

        val pickerLbs = dialogView.findViewById<IncrementPicker>(R.id.lbs_picker)
        pickerLbs.setValue(currentWeightInLbs.value)

        if (currentWeightUnit == WeightUnit.KG) {
            gone(dialogView.findViewById<IncrementPicker>(R.id.lbs_picker))
            visible(dialogView.findViewById<IncrementPicker>(R.id.kg_picker))

            val kgPicker = dialogView.findViewById<IncrementPicker>(R.id.kg_picker)
            kgPicker.refreshPicker()

        } else {
            gone(dialogView.findViewById<IncrementPicker>(R.id.kg_picker))
            visible(dialogView.findViewById<IncrementPicker>(R.id.lbs_picker))

            val lbsPicker = dialogView.findViewById<IncrementPicker>(R.id.lbs_picker)
            lbsPicker.refreshPicker()
        }
    }

    private fun setupUnitToggleButton() {
        val toggleButton = alertDialog.getButton(DialogInterface.BUTTON_NEUTRAL)
        // The label names the target unit, so the button reads the pounds name while kilograms are
        // shown.
        toggleButton.setText(if (currentWeightUnit == WeightUnit.KG) WeightUnit.LBS.nameResId else WeightUnit.KG.nameResId)
        toggleButton.setTextColor(accentColor.color)
        toggleButton.setOnClickListener(View.OnClickListener {
            if (currentWeightUnit == WeightUnit.KG) {
                // For example, with the kg picker at 80.0, lbsValue becomes kgToLbs(80.0). Both
                // weights are stored, the unit becomes LBS and the lbs picker is shown.
                val kgValue = kgValue
                val lbsValue = weightConverter.kgToLbs(kgValue)
                val localMemberId = userDetails.localMemberId

                currentWeightUnit = WeightUnit.LBS
                currentWeightInKg = UserWeight(localMemberId, kgValue, WeightUnit.KG)
                currentWeightInLbs = UserWeight(localMemberId, lbsValue, WeightUnit.LBS)

                updatePickerValues()
            } else {
                val lbsValue = lbsValue
                val kgValue = weightConverter.lbsToKg(lbsValue)
                val localMemberId = userDetails.localMemberId

                currentWeightUnit = WeightUnit.KG
                currentWeightInKg = UserWeight(localMemberId, kgValue, WeightUnit.KG)
                currentWeightInLbs = UserWeight(localMemberId, lbsValue, WeightUnit.LBS)

                updatePickerValues()
            }

            // This recursive call relabels the button for the new unit and registers the same
            // toggle listener again.
            setupUnitToggleButton()
        })
    }

    /**
     * Only delegates to the superclass.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }

    interface Listener

    companion object
}
