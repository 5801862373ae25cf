/*
 * Shows a status word in white on a background chosen from four fixed colours; callers set the
 * colour and the text separately, in either order.
 */
package velrato.android.common.presentation.widget.statuslabel

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import velrato.android.common.extensions.visible

/** A small coloured label that tells the state of something, e.g. a booked class. */
class StatusLabelWidget(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs) {

    /**
     * Each entry holds an opaque packed colour made by Color.rgb, which setStatusColor paints as
     * the whole background.
     */
    enum class StatusColor(val color: Int) {
        POSITIVE(Color.rgb(56, 142, 60)),
        WARNING(Color.rgb(245, 124, 0)),
        NEGATIVE(Color.rgb(211, 47, 47)),
        NEUTRAL(Color.rgb(97, 97, 97))
    }

    init {
        // The text stays white whatever status colour is set.
        setTextColor(Color.WHITE)
    }

    fun setStatusColor(statusColor: StatusColor) {
        setBackgroundColor(statusColor.color)
    }

    fun setStatusText(statusText: String?) {
        text = statusText
    }

    fun showStatus() = visible()
}
