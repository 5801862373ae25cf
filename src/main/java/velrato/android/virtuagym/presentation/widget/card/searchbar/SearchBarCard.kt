/*
 * A FrameLayout that inflates its search bar layout into itself when built, and lets callers set
 * the hint shown by the search_hint TextView.
 */
package velrato.android.virtuagym.presentation.widget.card.searchbar

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.TextView
import velrato.android.common.extensions.Helpers
import velrato.android.virtuagym.pro.nextlevelme.R

class SearchBarCard @JvmOverloads constructor(context : Context, attrs: AttributeSet) : FrameLayout(context, attrs) {
    init {
        Helpers.inflate(this, R.layout.widget_search_bar_card, true)
    }
    public fun setHint(text: String) {
        findViewById<TextView>(R.id.search_hint).hint = text
    }
}
