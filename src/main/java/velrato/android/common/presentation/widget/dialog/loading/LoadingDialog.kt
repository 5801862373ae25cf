/*
 * Shows a modal, untitled, centered dialog with a spinner and a message. The message is held in a
 * field until show() has laid out the content, and is then written into its text view. When
 * tintColor is nonzero, show() also tints the spinner.
 */
package velrato.android.common.presentation.widget.dialog.loading

import android.app.Dialog
import android.content.Context
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.Gravity
import android.view.Window
import android.widget.ProgressBar
import android.widget.TextView
import androidx.mediarouter.R

open class LoadingDialog : Dialog {

    private var message: String

    /**
     * 0 means no tint, so the spinner keeps its default color. Set it before show() so that it
     * takes effect.
     */
    var tintColor: Int = 0

    constructor(context: Context, messageResId: Int) : super(context) {
        message = context.getString(messageResId)
    }

    constructor(context: Context, message: String) : super(context) {
        this.message = message
    }

    fun setMessage(message: String) {
        this.message = message
        // The layout must already be inflated, so this call works only once the dialog has been
        // shown.
        val messageView: TextView = findViewById(R.id.message)
        messageView.text = message
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(velrato.android.virtuagym.pro.nextlevelme.R.layout.dialog_loading)
        window?.setGravity(Gravity.CENTER)
    }

    override fun show() {
        super.show()

        if (tintColor != 0) {
            val progressBar: ProgressBar = findViewById(velrato.android.virtuagym.pro.nextlevelme.R.id.progress_bar)
            progressBar.indeterminateDrawable?.setColorFilter(tintColor, PorterDuff.Mode.SRC_IN)
        }

        // Writes the message that was stored before the view existed.
        setMessage(message)
    }
}
