/*
 * Shows an OK dialog with an optional title and a body text. initContent puts the text into the
 * content layout's text view through Helpers.setHtmlWithLinks.
 */
package velrato.android.common.presentation.widget.dialog.message

import android.content.Context
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.work.R
import velrato.android.common.extensions.Helpers
import velrato.android.common.presentation.widget.dialog.base.OkDialog

class MessageDialog : OkDialog {

    constructor(context: Context, title: String?, text: String) : super(context) {
        this.title = title
        this.text = text
    }

    /**
     * A null titleResId leaves the title unset. The body text is resolved at construction.
     */
    constructor(context: Context, @StringRes titleResId: Int?, @StringRes textResId: Int) : super(context) {
        titleResId?.let { setTitle(it) }
        this.text = context.getString(textResId)
    }

    /**
     * Assigned by each constructor, before the content is initialised.
     */
    private val text: String

    override fun getContentLayoutId(): Int {
        return velrato.android.virtuagym.pro.nextlevelme.R.layout.dialog_content_text
    }

    override fun initContent() {
        Helpers.setHtmlWithLinks(findViewById<TextView>(R.id.text), text)
    }
}
