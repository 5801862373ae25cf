/*
 * A two-button dialog on the ok_cancel base layout. setupDialogViews finds both buttons, tints
 * them with the accent colour, applies any custom labels, then wires OK to listener.onOk and the
 * negative button to cancel(). Both listener methods default to doing nothing, so a dialog with no
 * listener or an empty one does nothing on OK.
 */
package velrato.android.common.presentation.widget.dialog.base

import android.app.Dialog
import android.content.Context
import android.text.TextUtils
import android.widget.Button

import velrato.android.virtuagym.pro.nextlevelme.R

abstract class OkCancelDialog(context: Context) : BrandAwareBaseDialog(context) {
    /**
     * Read only in setupDialogViews. If null or empty, the label from the layout stays.
     */
    @JvmField var positiveText: String? = null
    @JvmField var negativeText: String? = null
    lateinit var positiveButton: Button
    lateinit var negativeButton: Button

    open var listener: Listener? = null

    interface Listener {
        fun onOk(dialog: Dialog?) {}
        fun onCancel(dialog: Dialog?) {}
    }

    override fun setupDialogViews() {
        super.setupDialogViews()

        positiveButton = findViewById(R.id.button_ok)
        negativeButton = findViewById(R.id.button_cancel)

        applyButtonColors()

        if (!TextUtils.isEmpty(positiveText)) {
            positiveButton.setText(positiveText)
        }
        if (!TextUtils.isEmpty(negativeText)) {
            negativeButton.setText(negativeText)
        }

        setPositiveClickListener()

        // The negative button calls cancel() directly and does not call listener.onCancel.
        negativeButton.setOnClickListener { this@OkCancelDialog.cancel() }
    }

    open fun applyButtonColors() {
        positiveButton.setTextColor(accentColor.color)
        negativeButton.setTextColor(accentColor.color)
    }

    open fun setPositiveClickListener() {
        // The listener is read at click time, so it can be replaced after setup.
        positiveButton.setOnClickListener { listener?.onOk(this@OkCancelDialog) }
    }

    override fun getBaseLayoutId(): Int {
        return R.layout.dialog_ok_cancel
    }
}
