/*
 * Shows an empty-state block of optional image, message and action button, inflated from a layout
 * into this RelativeLayout. The root starts GONE and no method here makes it visible again, so
 * callers change its visibility themselves. The setContent methods hide each part whose argument
 * is null, while setText and setImageSize only change an existing part.
 */
package velrato.android.common.presentation.widget.nocontent

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import velrato.android.common.extensions.setOnClickDebouncedListener
import velrato.android.common.extensions.visible
import velrato.android.common.extensions.gone
import velrato.android.common.domain.branding.PrimaryColor
import velrato.android.common.injection.CommonInjector
import velrato.android.common.presentation.widget.image.RoundedCornersImageView
import velrato.android.common.presentation.widget.text.BrandAwareTextView
import velrato.android.virtuagym.pro.nextlevelme.R
import javax.inject.Inject

/**
 * A simple views class representing the shape of a view that is displayed when there's no content.
 */
class NoContentView : RelativeLayout {

    @Inject
    lateinit var primaryColor: PrimaryColor

    /**
     * Inflation must come before any findViewById call made by the setters. Injection is skipped
     * in the layout editor, so primaryColor stays unset there and tintImage would fail.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        View.inflate(context, R.layout.widget_no_content, this)
        visibility = View.GONE
        if (!isInEditMode) {
            CommonInjector.getViewComponent(this).injectNoContentView(this)
        }
    }

    /**
     * A null resource hides the image instead of leaving an earlier one in place.
     */
    private fun setImageView(drawableResId: Int?) {
        if (drawableResId != null) {
            findViewById<ImageView>(R.id.image).visible()
            findViewById<ImageView>(R.id.image).setImageResource(drawableResId)
        } else {
            findViewById<ImageView>(R.id.image).gone()
        }
    }

    private fun setTextView(noContentText: Int?) {
        if (noContentText != null) {
            findViewById<TextView>(R.id.text).visible()
            findViewById<TextView>(R.id.text).setText(noContentText)
        } else {
            findViewById<TextView>(R.id.text).gone()
        }
    }

    /**
     * Unlike the button check in setContentWithAction, an empty but non-null string still shows
     * the text view.
     */
    private fun setTextView(noContentText: String?) {
        if (noContentText != null) {
            findViewById<TextView>(R.id.text).visible()
            findViewById<TextView>(R.id.text).text = noContentText
        } else {
            findViewById<TextView>(R.id.text).gone()
        }
    }

    /**
     * Uses the injected primaryColor, so it needs the constructor's injection to have run.
     */
    fun tintImage() {
        findViewById<ImageView>(R.id.image).setColorFilter(primaryColor.color)
    }

    fun setContentRes(@DrawableRes drawableResId: Int?, @StringRes noContentText: Int?) {
        setImageView(drawableResId)
        setTextView(noContentText)
    }

    fun setContentText(@DrawableRes drawableResId: Int?, noContentText: String?) {
        setImageView(drawableResId)
        setTextView(noContentText)
    }

    fun setContentWithAction(
        @DrawableRes drawableResId: Int?, noContentText: String?, actionText: String?,
        actionClick: () -> Unit
    ) {

        setImageView(drawableResId)
        setTextView(noContentText)

        // Null or empty actionText hides both the button background and its label. Otherwise both
        // are shown and clicks go through the debounced listener.
        if (!actionText.isNullOrEmpty()) {
            findViewById<RoundedCornersImageView>(R.id.no_content_button).visible()
            findViewById<BrandAwareTextView>(R.id.no_content_button_text).visible()
            findViewById<BrandAwareTextView>(R.id.no_content_button_text).text = actionText
            findViewById<RoundedCornersImageView>(R.id.no_content_button).setOnClickDebouncedListener { actionClick() }
        } else {
            findViewById<RoundedCornersImageView>(R.id.no_content_button).gone()
            findViewById<BrandAwareTextView>(R.id.no_content_button_text).gone()
        }
    }

    /**
     * Mutates the image's current layout params and reassigns them, which makes the view
     * re-measure. Values are raw pixels, for example 120 and 80 px.
     */
    fun setImageSize(heightInPx: Int, widthInPx: Int) {
        val imageView = findViewById<ImageView>(R.id.image)

        val params = imageView.layoutParams

        params.height = heightInPx
        params.width = widthInPx
        findViewById<ImageView>(R.id.image).layoutParams = params
    }

    /**
     * Sets the message without changing its visibility, so text hidden by a null setContent
     * argument stays hidden.
     */
    fun setText(resId: Int) {
        findViewById<TextView>(R.id.text).setText(resId)
    }

    fun setText(newText: String) {
        findViewById<TextView>(R.id.text).text = newText
    }
}
