/*
 * Shows a RadioGroupDialog configured entirely from constructor arguments: the init block hands
 * the listener and title to the base class, and onInitialize applies the preselected position.
 */
package velrato.android.common.presentation.dialog.view

import android.content.Context
import velrato.android.common.presentation.widget.dialog.base.RadioGroupDialog

/**
 * [RadioGroupDialog] that receives its title, options, listener and preselected position when it is
 * constructed.
 */
class RadioGroupDialogImpl(
    context : Context,
    private val dialogTitleText : String,
    private var options : List<String>,
    private val listener : RadioGroupDialog.Listener,
    private val preselectedPosition : Int
) : RadioGroupDialog(context) {

    init {
        setListener(listener)
        setTitle(dialogTitleText)
    }

    override fun onInitialize() {
        super.onInitialize()

        // Applied only after the base class's own onInitialize has run.
        setSelectedPosition(preselectedPosition)
    }

    override fun getOptions() = options
}
