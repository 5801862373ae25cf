package velrato.android.virtuagym.presentation.widget.dialog.fragmentdialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import velrato.android.common.extensions.visible
import velrato.android.virtuagym.pro.nextlevelme.R

/**
 * A dialog drawn inside the host's layout: a title, content set by the subclass and up to two
 * buttons. It is hidden until [show] is called.
 */
open class CustomDialogFragment : Fragment() {

    interface Listener {
        fun onPositiveClicked()
        fun onNegativeClicked()
        fun onNeutralClicked()
        fun dialogClosed()
    }

    var listener: Listener? = null
        private set

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_custom_dialog, container, false)

    fun setContentView(contentView: View) {
        requireView().findViewById<FrameLayout>(R.id.dialog_content).apply {
            removeAllViews()
            addView(contentView)
        }
    }

    fun setTitle(title: String) {
        requireView().findViewById<TextView>(R.id.dialog_title).text = title
    }

    fun setPositiveButton(text: String, clickListener: View.OnClickListener) {
        requireView().findViewById<Button>(R.id.dialog_positive_button).apply {
            this.text = text
            setOnClickListener(clickListener)
            visible()
        }
    }

    fun setNegativeButton(text: String, clickListener: View.OnClickListener) {
        requireView().findViewById<Button>(R.id.dialog_negative_button).apply {
            this.text = text
            setOnClickListener(clickListener)
            visible()
        }
    }

    fun show() {
        requireView().visible()
    }

    /**
     * Hides the dialog and tells the listener it closed.
     */
    fun dismiss() {
        view?.visibility = View.GONE
        listener?.dialogClosed()
    }
}
