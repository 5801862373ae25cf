/*
 * Builds and shows a new AlertDialog in the given activity on each show call. Both the OK button
 * and cancelling report to the listener, passing the dialog cast to AlertDialog; the cast holds
 * because the androidx builder creates one.
 */
package velrato.android.common.presentation.widget.dialog.confirmationpro

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import velrato.android.common.presentation.widget.dialog.base.OkCancelDialog
import velrato.android.virtuagym.pro.nextlevelme.R

/** Tells the user the pro membership is active; OK and cancelling both go to [listener]. */
class ConfirmationProDialog(private val listener: OkCancelDialog.Listener) {

    fun show(activity: Activity) {
        AlertDialog.Builder(activity)
            .setTitle(R.string.confirmation_pro_title)
            .setMessage(R.string.confirmation_pro_message)
            .setPositiveButton(R.string.dialog_button_ok) { dialog, _ -> listener.onOk(dialog as AlertDialog) }
            .setOnCancelListener { listener.onCancel(it as AlertDialog) }
            .show()
    }
}
