/*
 * Outlined toggle button with an optional icon and label, configured from XML attributes when it
 * is built. Every colour change goes through setColor, which tints the outline stroke, the icon
 * and the text together. A click that comes through setOnCheckedChangeListener flips the state
 * through setButtonState and then reports the resulting state. setChecked changes the state
 * directly and does not notify the listener.
 */
package velrato.android.virtuagym.presentation.widget.outlinedimagebutton

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import velrato.android.common.extensions.readStyledAttributes
import velrato.android.virtuagym.pro.nextlevelme.R
import kotlinx.android.synthetic.main.widget_selectable_outlined_image_button.view.*
import java.util.Locale

class SelectableOutlinedImageButton(context: Context, attrs: AttributeSet) : ConstraintLayout(context, attrs) {

    private var checked = false
    private var text: String? = null
    var iconDrawable: Drawable? = null
    private var showUnchecked = false
    /**
     * Passed straight to setColor as a colour int, so any value assigned here must be a resolved
     * colour.
     */
    var activeColor = R.color.accent
    private var maxLines = 0
    private var isAllCaps = false
    private var textSize = 0f
    var checkChangedListener: OnCheckChangedListener? = null

    val isChecked: Boolean
        get() = checked

    init {
        // The numeric arguments are positions in the styleable array, so they must match its
        // attribute order.
        attrs.readStyledAttributes(context, velrato.virtuagym.client.android.R.styleable.SelectableOutlinedImageButton) {
            text = getString(6)
            maxLines = getInt(5, 0)
            iconDrawable = getDrawable(4)
            activeColor = getInt(0, getResources().getColor(R.color.accent))
            showUnchecked = getBoolean(2, false)
            textSize = getDimension(3, 0f)
            isAllCaps = getBoolean(1, false)
        }
        inflate(context, R.layout.widget_selectable_outlined_image_button, this)

        iconDrawable?.let {
            icon.setImageDrawable(it)
            icon.visibility = View.VISIBLE
            icon.setColorFilter(getResources().getColor(R.color.fg_text_secondary))
        }

        text?.let {
            text_view.text = formatText(it)
        }

        // A value of 0 means no attribute was given, and the layout's own maxLines and text size
        // are kept.
        if (maxLines > 0) {
            text_view.maxLines = maxLines
        }

        if (textSize > 0) {
            text_view.textSize = textSize
        }

        setDefaultColor()
    }

    /**
     * Unchecking takes effect only when showUnchecked is set. For example, if the button is
     * checked and showUnchecked is false, a click leaves checked as true, and the listener is told
     * true.
     */
    private fun setButtonState(checked: Boolean) {
        if (checked) {
            this.checked = checked
            setColor(activeColor)
        } else if (showUnchecked) {
            this.checked = checked
            setDefaultColor()
        }
    }

    /**
     * The outline is drawn by mutating the background's stroke, so button_holder's background must
     * be a GradientDrawable, or this cast throws.
     */
    private fun setColor(color: Int) {
        (button_holder.background as GradientDrawable).setStroke(
            getResources().getDimension(R.dimen.outlined_button_stroke_width).toInt(),
            color
        )
        icon.setColorFilter(color)
        text_view.setTextColor(color)
    }

    fun setChecked(checked: Boolean) {
        this.checked = checked
        if (checked) {
            setColor(activeColor)
        } else {
            setDefaultColor()
        }
    }

    fun setDefaultColor() {
        setColor(getResources().getColor(R.color.fg_text_secondary))
    }

    /**
     * Uppercasing uses the device's default locale.
     */
    fun formatText(text: String): String {
        return if (isAllCaps) {
            text.uppercase(Locale.getDefault())
        } else {
            text
        }
    }

    fun setOnCheckedChangeListener(listener: OnCheckChangedListener) {
        checkChangedListener = listener
        button_holder.setOnClickListener {
            setButtonState(!this.checked)
            // Reports the state after setButtonState has run, which can equal the previous state.
            listener.onCheckChanged(checked)
        }
    }

    fun setText(text: String) {
        text_view.text = formatText(text)
    }

    interface OnCheckChangedListener {
        fun onCheckChanged(checked: Boolean)
    }
}
