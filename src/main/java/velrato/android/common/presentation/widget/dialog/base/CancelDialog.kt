/*
 * A single-button dialog labelled cancel, where a click passes the dialog to cancelListener if one
 * is set, and otherwise cancels the dialog.
 */
package velrato.android.common.presentation.widget.dialog.base

import android.app.Dialog
import android.content.Context

import velrato.android.virtuagym.pro.nextlevelme.R

abstract class CancelDialog(context: Context) : SingleButtonDialog(context) {
    @JvmField var cancelListener: Listener? = null

    override fun onButtonClicked(dialog: Dialog) {
        cancelListener?.onCancelled(dialog) ?: cancel()
    }

    override fun getButtonTextRes(): Int {
        return R.string.cancel
    }

    interface Listener {
        fun onCancelled(dialog: Dialog)
    }
}
