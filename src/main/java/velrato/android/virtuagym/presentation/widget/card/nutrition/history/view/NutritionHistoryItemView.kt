/*
 * Inflates the shared history item layout and fills in the kcal, the day label and the bar height.
 * Unlike the activity bars, it does not animate and does not handle clicks.
 */
package velrato.android.virtuagym.presentation.widget.card.nutrition.history.view

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import velrato.android.common.domain.conversion.DimensionConverter
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.pro.nextlevelme.R
import javax.inject.Inject

/**
 * One day of the nutrition history: a bar for the kcal eaten relative to the week's highest.
 */
class NutritionHistoryItemView(context: Context, dayLabel: String, kcal: Int, highestKcal: Int) : LinearLayout(context) {

    @Inject
    lateinit var dimensionConverter: DimensionConverter

    init {
        Injector.getViewComponent(this).injectNutritionHistoryItemView(this)
        // Zero width with weight 1 shares the row equally among the days.
        layoutParams = LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
        inflate(context, R.layout.widget_history_card_item, this)
        findViewById<TextView>(R.id.item_value).text = kcal.toString()
        findViewById<TextView>(R.id.item_label).text = dayLabel
        val bar = findViewById<View>(R.id.item_bar)
        // The pivot sits at the bar's full height, so the scaled bar stays anchored at the bottom.
        bar.pivotY = resources.getDimension(R.dimen.history_card_bar_height)
        // A highest of 0 gives a flat bar. For example, 400 of 800 kcal gives half height.
        bar.scaleY = if (highestKcal > 0) kcal.toFloat() / highestKcal else 0f
    }
}
