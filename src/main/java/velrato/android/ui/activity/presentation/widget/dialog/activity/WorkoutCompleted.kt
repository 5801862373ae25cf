/*
 * Builds a workout summary dialog fragment from an AlertDialog around a custom layout, filled from
 * the total calories and total duration in seconds held in the fragment arguments. onCreate
 * injects dependencies, onCreateDialog builds, shows and fills the dialog, and onStart starts the
 * summary view's animations. dialogView is lateinit, so onCreateDialog must run before onStart
 * touches it. Cancelling, tapping outside and pressing the dismiss button all end in
 * dismissAllowingStateLoss.
 */
package velrato.android.ui.activity.presentation.widget.dialog.activity

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import velrato.android.common.extensions.Helpers

import velrato.android.common.presentation.widget.button.BrandAwareRaisedButton
import velrato.android.ui.activity.injection.InjectorActivityUI
import velrato.android.ui.activity.presentation.widget.workoutcomplete.WorkoutCompletedView
import velrato.android.virtuagym.pro.nextlevelme.R

class WorkoutCompleted : DialogFragment() {

    lateinit var dialogView: AlertDialog

    /**
     * dismissAllowingStateLoss keeps a cancel that arrives after the host has saved its state from
     * throwing.
     */
    override fun onCancel(dialog: DialogInterface) {
        dismissAllowingStateLoss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val injector = InjectorActivityUI.fragmentComponent(this)
        injector.injectWorkoutCompleted(this)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val inflater = activity!!.layoutInflater
        val view = inflater.inflate(R.layout.dialog_workout_completed, null)
        val builder = AlertDialog.Builder(activity)
        builder.setView(view)
        dialogView = builder.create()
        dialogView.window!!.setGravity(Gravity.CENTER)
        // The dialog is shown before the lookups below because an AlertDialog installs its content
        // view only when it is created, which show triggers; before that findViewById returns
        // null.
        dialogView.show()

        // A missing key reads as 0, which takes the else branch and hides both calorie views.
        val totalCalories: Int = arguments!!.getInt("total_calories")
        if (totalCalories > 0) {
            dialogView.findViewById<TextView>(R.id.calories_total).text =
                    getString(R.string.calories_as_unit_short, totalCalories)
        } else {
            Helpers.gone(dialogView.findViewById<TextView>(R.id.calories_total_label))
            Helpers.gone(dialogView.findViewById<TextView>(R.id.calories_total))
        }

        val durationTextView = dialogView.findViewById<TextView>(R.id.time_total)
        // Converts seconds to minutes, rounding half up. For example, 150 s gives 2.5 + 0.5 = 3.0,
        // so 3, and 149 s gives about 2.98, so 2.
        val totalDurationMinutes = ((arguments!!.getInt("total_duration") / 60f) + .5).toInt()
        durationTextView.text = resources.getQuantityString(R.plurals.duration_minutes, totalDurationMinutes, totalDurationMinutes)

        dialogView.findViewById<BrandAwareRaisedButton>(R.id.button_dismiss)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        dismissAllowingStateLoss()
                    }
                })
        return dialogView
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // By this point onCreateDialog has made the dialog, so a tap outside cancels it and
        // reaches onCancel.
        if (dialog != null) {
            dialog!!.setCanceledOnTouchOutside(true)
        }
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onStart() {
        super.onStart()
        // Relies on dialogView having been set in onCreateDialog; the animations start each time
        // the fragment becomes visible.
        dialogView.findViewById<WorkoutCompletedView>(R.id.workout_complete_view).startAnimations()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    interface WorkoutFinishedListener

    companion object {

        const val DEFAULT_VALUE = 0
    }
}
