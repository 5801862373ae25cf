/*
 * Reports the current rest time to the fragment's listener when OK is tapped.
 */
package velrato.android.virtuagym.presentation.screen.activity.editor.view

import android.view.View

class OkButtonClickListener(
        private val fragment: ActivityRestSelectionBottomSheetFragment
) : View.OnClickListener {

    override fun onClick(v: View?) {
        fragment.listener.onRestTimeConfirmed(fragment.restTimeInSeconds)
    }
}
