package velrato.android.virtuagym.presentation.widget.dialog

import android.app.Activity
import android.content.Context
import javax.inject.Inject

/**
 * Gives the screen's context to the dialogs of the fitness screens.
 */
class FitnessDialogFactory @Inject constructor() {

    @Inject
    lateinit var activity: Activity

    val context: Context
        get() = activity
}
