package velrato.android.common.presentation.progress.detail.view.graph

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import velrato.android.virtuagym.pro.nextlevelme.R

/**
 * The bubble shown over a tapped graph point: two lines of text and an action.
 * A tap on the text is the primary click, a tap on [actionView] the secondary one.
 */
class CallOut(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs) {

    interface Listener {
        fun onPrimaryClick()
        fun onSecondaryClick()
    }

    private val primaryText = TextView(context)
    private val secondaryText = TextView(context)
    val actionView: View = TextView(context).apply { setText(R.string.delete) }

    var primaryValue: String?
        get() = primaryText.text?.toString()
        set(value) { primaryText.text = value }

    var secondaryValue: String?
        get() = secondaryText.text?.toString()
        set(value) { secondaryText.text = value }

    init {
        orientation = HORIZONTAL
        addView(LinearLayout(context).apply {
            orientation = VERTICAL
            addView(primaryText)
            addView(secondaryText)
        })
        addView(actionView)
    }

    fun setListener(listener: Listener) {
        setOnClickListener { listener.onPrimaryClick() }
        actionView.setOnClickListener { listener.onSecondaryClick() }
    }

    /** Places the bubble centred above the point ([x], [y]) of the view it overlays. */
    fun showAt(x: Float, y: Float) {
        translationX = x - width / 2f
        translationY = y - height
    }
}
