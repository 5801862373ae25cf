package velrato.android.common.presentation.widget.dialog.base

import android.app.Dialog
import android.content.Context

import velrato.android.virtuagym.pro.nextlevelme.R

/**
 * Base class for any dialogs that just have an OK button. It is not its own separate dialog, just a reusable definition.
 */
abstract class OkDialog(context: Context) : SingleButtonDialog(context) {
    /**
     * By default OK only dismisses the dialog.
     */
    @JvmField var okListener: OkClickedListener = object : OkClickedListener {
        override fun onOkClicked(dialog: Dialog?) {
            dialog?.dismiss()
        }
    }

    override fun onButtonClicked(dialog: Dialog) {
        okListener.onOkClicked(dialog)
    }

    fun setOkClickedListener(okClickedListener: OkClickedListener) {
        // A replacement listener must dismiss the dialog itself if it should close.
        okListener = okClickedListener
    }

    override fun getButtonTextRes(): Int {
        return R.string.dialog_button_ok
    }

    interface OkClickedListener {
        fun onOkClicked(dialog: Dialog?)
    }
}
