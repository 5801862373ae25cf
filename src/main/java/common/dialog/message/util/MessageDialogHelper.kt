package common.dialog.message.util

import velrato.android.common.presentation.widget.dialog.DialogFactory

object MessageDialogHelper {
    /** Shows a message with a title, both string resources. */
    @JvmStatic
    fun show(titleResId: Int, dialogFactory: DialogFactory, messageResId: Int) =
        dialogFactory.createMessageDialogWithTitleRes(titleResId, messageResId).show()
}
