/*
 * Shows an icon above a label and a value, from a layout inflated into this LinearLayout. The
 * constructor reads all three from XML attributes. The setters change them later, looking up the
 * child views on each call.
 */
package velrato.android.virtuagym.presentation.widget.labeledimage

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.withStyledAttributes
import velrato.android.common.presentation.widget.image.BrandAwareImageView
import velrato.android.virtuagym.pro.nextlevelme.R
import java.util.Locale

class LabeledImageView : LinearLayout {
    companion object {
        const val defaultIndex = 0
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.widget_labeled_image_view, this, true)

        // Attribute index 0 supplies the drawable, index 2 the value and index 1 the label. A
        // missing string gives null, which leaves that text empty.
        context.withStyledAttributes(attrs, velrato.virtuagym.client.android.R.styleable.LabeledImageView) {
            val drawable = getDrawable(defaultIndex)
            R.id.icon?.let { imageViewId ->
                findViewById<BrandAwareImageView>(imageViewId).setImageDrawable(drawable)
            }

            setValue(getString(2))
            setLabel(getString(1))
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        orientation = VERTICAL
        // Width 0 with weight 1 gives each sibling an equal share of a horizontal parent's width.
        // On attach, these params replace any set from XML.
        layoutParams = LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f)
        gravity = Gravity.CENTER_HORIZONTAL
    }

    fun setIcon(@DrawableRes drawableResId: Int) {
        R.id.icon?.let { imageViewId ->
            findViewById<BrandAwareImageView>(imageViewId).setImageResource(drawableResId)
        }
    }

    fun setLabel(label: String?) {
        R.id.label.also { labelResId ->
            findViewById<TextView>(labelResId).text =
                label?.capitalize(Locale.getDefault())
        }
    }

    fun setValue(value: String?) {
        R.id.value.also { valueResId ->
            findViewById<TextView>(valueResId).text = value
        }
    }

    fun setValue(@StringRes value: Int) {
        R.id.value.also { valueResId ->
            findViewById<TextView>(valueResId).text = resources.getString(value)
        }
    }
}
