package velrato.android.virtuagym.presentation.widget.stream.view.viewholder.base.view

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

/**
 * Clickable text span without the default underline, which reports clicks to its listener.
 */
class ClickSpan(private val listener: OnClickListener) : ClickableSpan() {

    interface OnClickListener {
        fun onClick()
    }

    override fun onClick(widget: View) {
        listener.onClick()
    }

    override fun updateDrawState(textPaint: TextPaint) {
        textPaint.isUnderlineText = false
    }
}
