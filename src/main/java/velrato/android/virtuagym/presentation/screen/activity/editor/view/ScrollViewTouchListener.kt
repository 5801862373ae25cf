/*
 * Returns true, consuming the touch, while a strength set is focused. Otherwise the touch goes on
 * to the scroll view.
 */
package velrato.android.virtuagym.presentation.screen.activity.editor.view

import android.view.MotionEvent
import android.view.View

class ScrollViewTouchListener(
        private val activity: ActivityEditorActivity
) : View.OnTouchListener {

    override fun onTouch(view: View?, motionEvent: MotionEvent?): Boolean {
        return activity.isStrengthSetFocused
    }
}
