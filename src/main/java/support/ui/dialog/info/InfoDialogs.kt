package support.ui.dialog.info

import velrato.android.common.presentation.widget.dialog.DialogFactory

object InfoDialogs {
    /** Shows an explanation with a title, both string resources. */
    @JvmStatic
    fun showInfoDialog(titleResId: Int, dialogFactory: DialogFactory, messageResId: Int) =
        dialogFactory.createMessageDialogWithTitleRes(titleResId, messageResId).show()
}
