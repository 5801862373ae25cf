/*
 * Forwards a tap on the apply-to-all button to the fragment's listener with the current rest time
 * in seconds.
 */
package velrato.android.virtuagym.presentation.screen.activity.editor.view

import android.view.View

class ApplyToAllClickListener(
        private val fragment: ActivityRestSelectionBottomSheetFragment
) : View.OnClickListener {

    override fun onClick(v: View?) {
        fragment.listener.onApplyToAllRequested(fragment.restTimeInSeconds)
    }
}
