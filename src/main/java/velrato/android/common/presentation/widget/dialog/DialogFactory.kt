/*
 * Builds the app's dialogs on the injected Activity and applies the brand accent colour where a
 * dialog type exposes a colour property. The fields are filled by member injection after the empty
 * constructor runs, so every create method needs injection to have happened first. The message and
 * prompt variants differ only in which MessageDialog or PromptDialog overload they call: string or
 * resource id, with or without a title or button. Each prompt variant gets a default listener,
 * where OK dismisses the dialog and Cancel cancels it.
 */
package velrato.android.common.presentation.widget.dialog

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface

import androidx.appcompat.app.AlertDialog

import velrato.android.common.data.unit.DistanceUnit
import velrato.android.common.data.unit.VelocityUnit
import velrato.android.common.domain.branding.AccentColor
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.common.presentation.widget.dialog.base.OkCancelDialog
import velrato.android.common.presentation.widget.dialog.date.DatePickerDialog
import velrato.android.common.presentation.widget.dialog.loading.LoadingDialog
import velrato.android.common.presentation.widget.dialog.message.MessageDialog
import velrato.android.common.presentation.widget.dialog.prompt.PromptDialog
import velrato.android.common.presentation.widget.dialog.unit.UnitPickerDialog

import javax.inject.Inject

/**
 * Reading any lateinit field before member injection throws UninitializedPropertyAccessException.
 */
class DialogFactory @Inject constructor() {

    @Inject lateinit var activity: Activity
    @Inject lateinit var accentColor: AccentColor
    @Inject lateinit var resourceRetriever: ResourceRetriever
    @Inject lateinit var velocityUnit: VelocityUnit
    @Inject lateinit var distanceUnit: DistanceUnit

    fun createDatePickerDialog(): DatePickerDialog {
        val dialog = DatePickerDialog(activity)
        dialog.buttonTextColor = accentColor.color

        return dialog
    }

    fun createLoadingDialog(message: String): LoadingDialog {
        val dialog = LoadingDialog(activity, message)
        dialog.tintColor = accentColor.color
        // A non-cancelable dialog ignores back presses and outside touches, so the caller must
        // dismiss it.
        dialog.setCancelable(false)
        return dialog
    }

    fun createMessageDialogFromResId(message: Int): MessageDialog {
        // The message text is resolved right away from the Activity, and the title is passed as
        // null.
        return MessageDialog(activity, null, activity.getString(message))
    }

    fun createMessageDialogWithTitleRes(title: Int?, message: Int): MessageDialog {
        // title may be null. Both ids go to the MessageDialog overload that takes resource ids.
        return MessageDialog(activity, title, message)
    }

    fun createMessageDialog(message: String): MessageDialog {
        return MessageDialog(activity, null, message)
    }

    fun createMessageDialogWithTitle(title: String?, message: String): MessageDialog {
        return MessageDialog(activity, title, message)
    }

    /**
     * Same as createOptionsDialog, except that title must be passed explicitly, though it may
     * still be null.
     */
    fun createListDialog(options: List<String>, listener: DialogInterface.OnClickListener, title: String?): AlertDialog =
        createOptionsDialog(options, listener, title)

    fun createOptionsDialog(options: List<String>, listener: DialogInterface.OnClickListener, title: String? = null): AlertDialog {
        val builder = AlertDialog.Builder(activity)
        // setItems takes an array, so the list is copied into one. For an empty list, 0..-1 is an
        // empty range, and the dialog shows no items.
        val items = arrayOfNulls<String>(options.size)
        val size = options.size
        (0..size - 1).forEach { i -> items[i] = options[i] }
        // With a null title, no title is set on the builder.
        if (title != null) {
            builder.setTitle(title)
        }
        // The listener gets the tapped index, which is the same as the position in options.
        builder.setItems(items, listener)

        return builder.create()
    }

    fun createPromptDialogFromResIds(title: Int, message: Int): PromptDialog {
        val dialog = PromptDialog(activity, title, message)
        // With OK the dialog only dismisses, while Cancel goes through cancel(), so any cancel
        // listener on the dialog also fires.
        dialog.listener = object : OkCancelDialog.Listener {
            override fun onOk(dialog: Dialog?) {
                dialog?.dismiss()
            }

            override fun onCancel(dialog: Dialog?) {
                dialog?.cancel()
            }
        }
        return dialog
    }

    /**
     * The same default listener as above, with a custom positive button label given by resource
     * id.
     */
    fun createPromptDialogWithButton(title: Int?, message: Int, positiveButton: Int): PromptDialog {
        val dialog = PromptDialog(activity, title, message, positiveButton)
        dialog.listener = object : OkCancelDialog.Listener {
            override fun onOk(dialog: Dialog?) {
                dialog?.dismiss()
            }

            override fun onCancel(dialog: Dialog?) {
                dialog?.cancel()
            }
        }
        return dialog
    }

    /**
     * Like createPromptDialogWithButton, but the message is a plain string.
     */
    fun createPromptDialogWithTitle(title: Int?, message: String, positiveButton: Int): PromptDialog {
        val dialog = PromptDialog(activity, title, message, positiveButton)
        dialog.listener = object : OkCancelDialog.Listener {
            override fun onOk(dialog: Dialog?) {
                dialog?.dismiss()
            }

            override fun onCancel(dialog: Dialog?) {
                dialog?.cancel()
            }
        }
        return dialog
    }

    /**
     * Message only, with the same dismiss and cancel defaults.
     */
    fun createPromptDialog(message: String): PromptDialog {
        val dialog = PromptDialog(activity, message)
        dialog.listener = object : OkCancelDialog.Listener {
            override fun onOk(dialog: Dialog?) {
                dialog?.dismiss()
            }

            override fun onCancel(dialog: Dialog?) {
                dialog?.cancel()
            }
        }
        return dialog
    }

    /**
     * No accent colour is applied to this dialog.
     */
    fun createUnitPickerDialog(): UnitPickerDialog {
        return UnitPickerDialog(activity)
    }
}
