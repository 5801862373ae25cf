package velrato.android.common.presentation.widget.card.base

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import velrato.android.common.domain.branding.AccentColor
import velrato.android.common.injection.CommonInjector
import velrato.android.virtuagym.pro.nextlevelme.R
import javax.inject.Inject

/**
 * The single action below a card (e.g. "Log value"): a text in the accent colour, optionally with
 * a chevron, that runs the card's action when tapped.
 */
class ActionCard @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : RelativeLayout(context, attrs) {

    @Inject
    lateinit var accentColor: AccentColor

    private val textView: TextView
    private val cardView: CardView

    init {
        LayoutInflater.from(context).inflate(R.layout.widget_action_card, this, true)
        textView = findViewById(R.id.action_card_text)
        cardView = findViewById(R.id.action_card)
        CommonInjector.getViewComponent(this).injectActionCard(this)
        refresh()
    }

    /** Applies the accent colour again, e.g. after the branding changed. */
    fun refresh() {
        if (this::accentColor.isInitialized) {
            textView.setTextColor(accentColor.color)
        }
    }

    fun setText(textRes: Int) {
        textView.setText(textRes)
    }

    fun setText(text: CharSequence) {
        textView.text = text
    }

    fun setTextColor(color: Int) {
        textView.setTextColor(color)
    }

    /** A Gravity value for the text, e.g. Gravity.CENTER. */
    fun setTextGravityAlignment(gravity: Int) {
        textView.gravity = gravity
    }

    fun setCardClickListener(listener: (View) -> Unit) {
        cardView.setOnClickListener { listener(it) }
        cardView.isClickable = true
    }
}
