package velrato.android.virtuagym.presentation.widget.card.history.view

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.widget.card.history.HistoryCardBus
import velrato.android.virtuagym.presentation.widget.card.history.model.HistoryCardItem
import velrato.android.virtuagym.pro.nextlevelme.R
import javax.inject.Inject

/**
 * One bar of the history card: its height is the item's kcal relative to the highest value, with the
 * day below it. A tap is posted on the card's bus.
 */
class HistoryCardItemView(
    context: Context,
    item: HistoryCardItem,
    highestValue: Int,
    animate: Boolean
) : LinearLayout(context) {

    @Inject
    lateinit var historyCardBus: HistoryCardBus

    init {
        Injector.obtain(this).inject(this)
        layoutParams = LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
        inflate(context, R.layout.widget_history_card_item, this)

        findViewById<TextView>(R.id.item_value).text = item.value.toString()
        findViewById<TextView>(R.id.item_label).text = item.timestamp.formatDate().toString()

        val bar = findViewById<View>(R.id.item_bar)
        val fraction = if (highestValue > 0) item.value.toFloat() / highestValue else 0f
        bar.pivotY = resources.getDimension(R.dimen.history_card_bar_height)
        bar.scaleY = if (animate) 0f else fraction
        if (animate) {
            bar.animate().scaleY(fraction).setDuration(300).start()
        }

        setOnClickListener { historyCardBus.postItemClicked(item) }
    }
}
