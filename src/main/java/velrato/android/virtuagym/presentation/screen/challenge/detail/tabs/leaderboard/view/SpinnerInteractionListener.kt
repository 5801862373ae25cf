/*
 * Must be set as both the spinner's touch listener and its selection listener. A touch sets a
 * flag, the next selection clears it and is forwarded, and a selection with no touch before it is
 * ignored.
 */
package velrato.android.virtuagym.presentation.screen.challenge.detail.tabs.leaderboard.view

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View
import android.widget.AdapterView

/**
 * Passes on spinner selections made by the user only, not the ones set from code.
 */
class SpinnerInteractionListener(private val listener: OnItemSelectedListener) : AdapterView.OnItemSelectedListener, View.OnTouchListener {

    interface OnItemSelectedListener {
        fun onItemSelected(position: Int)
    }

    private var userSelect = false

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        userSelect = true
        // Returning false leaves the touch unconsumed, so the spinner still opens.
        return false
    }

    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        if (userSelect) {
            // Reset first, so that a later selection made from code is not forwarded.
            userSelect = false
            listener.onItemSelected(position)
        }
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {}
}
