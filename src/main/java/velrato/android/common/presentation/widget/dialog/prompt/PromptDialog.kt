/*
 * Shows an OK/Cancel prompt with a body text. It takes optional title and button labels through
 * several constructors. Each constructor stores the text, and initContent writes it into the
 * content layout's text view through Helpers.setHtmlWithLinks.
 */
package velrato.android.common.presentation.widget.dialog.prompt

import android.content.Context
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.work.R
import velrato.android.common.extensions.Helpers
import velrato.android.common.presentation.widget.dialog.base.OkCancelDialog

open class PromptDialog : OkCancelDialog {

    constructor(context: Context, @StringRes titleResId: Int, text: String) : super(context) {
        setTitle(titleResId)
        this.text = text
    }

    constructor(context: Context, @StringRes titleResId: Int, @StringRes textResId: Int) : super(context) {
        setTitle(titleResId)
        this.text = context.getString(textResId)
    }

    /**
     * A null titleResId leaves the title unset. Only the positive label is overridden, so the
     * negative button keeps the base class's text.
     */
    constructor(context: Context, @StringRes titleResId: Int?, textRes: String, @StringRes positiveButtonId: Int) : super(context) {
        titleResId?.let { setTitle(it) }
        this.text = textRes
        this.positiveText = context.getString(positiveButtonId)
    }

    /**
     * Overrides both button labels, resolving each from its string resource.
     */
    constructor(context: Context, @StringRes titleResId: Int?, textRes: String, @StringRes positiveButtonId: Int, @StringRes negativeButtonId: Int) : super(context) {
        titleResId?.let { setTitle(it) }
        this.text = textRes
        this.positiveText = context.getString(positiveButtonId)
        this.negativeText = context.getString(negativeButtonId)
    }

    constructor(context: Context, @StringRes titleResId: Int?, @StringRes textResId: Int, @StringRes positiveButtonId: Int) : super(context) {
        titleResId?.let { setTitle(it) }
        this.text = context.getString(textResId)
        this.positiveText = context.getString(positiveButtonId)
    }

    /**
     * Sets no title and keeps the default button labels.
     */
    constructor(context: Context, text: String) : super(context) {
        this.text = text
    }

    /**
     * Assigned by every constructor, since it has no default value.
     */
    private val text: String

    override fun getContentLayoutId(): Int {
        return velrato.android.virtuagym.pro.nextlevelme.R.layout.dialog_content_text
    }

    override fun initContent() {
        // Runs once the content view exists, so findViewById can find the text view.
        Helpers.setHtmlWithLinks(findViewById<TextView>(R.id.text), text)
    }
}
