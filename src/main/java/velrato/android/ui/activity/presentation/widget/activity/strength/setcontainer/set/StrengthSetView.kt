/*
 * Shows one strength set as a row of an amount field and a weight label. The layout is inflated
 * into this view in init. setSet fills both children from a StrengthSet and picks their text
 * colour, and it can be called again to rebind the row. The private setters and setSet reach the
 * children through findCachedView, which keeps each findViewById result per id in a map it creates
 * on first use.
 */
package velrato.android.ui.activity.presentation.widget.activity.strength.setcontainer.set

import velrato.android.activity_core.domain.model.activity.set.SetType
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import velrato.android.activity_core.domain.model.activity.set.StrengthSet
import velrato.android.common.data.unit.Weight
import velrato.android.virtuagym.pro.nextlevelme.R

import java.util.HashMap

class StrengthSetView(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs) {

    private fun setUnit(set: StrengthSet) {
        // "s" after seconds, "x" after repetitions.
        (findCachedView(R.id.set_amount) as UnitTextView).setUnit(if (set.type == SetType.SECONDS) "s" else "x")
    }

    private fun setValue(amount: Int) {
        (findCachedView(R.id.set_amount) as UnitTextView).setAmount(amount)
    }

    /**
     * Builds "<value> <unit name>": for example, value 20 with a unit whose name resource reads
     * "kg" shows "20 kg". The unit name is read from resources, so it follows the app's current
     * locale.
     */
    private fun setWeight(weight: Weight) {
        val unit = resources.getString(weight.unit.nameResId)
        val text = "${weight.value} $unit"
        (findCachedView(R.id.set_weight) as TextView).text = text
    }

    fun setSet(set: StrengthSet) {
        setValue(set.amount)
        setUnit(set)
        setWeight(set.weight)

        // An amount of zero or below greys out both the amount and the weight. A repetition set
        // with amount -3 shows "0 x" in the disabled colour, because UnitTextView clamps negatives
        // to 0.
        var textColor = ContextCompat.getColor(context, R.color.fg_text_primary)
        if (set.amount <= 0) {
            textColor = ContextCompat.getColor(context, R.color.fg_text_disabled)
        }
        (findCachedView(R.id.set_weight) as TextView).setTextColor(textColor)
        (findCachedView(R.id.set_amount) as UnitTextView).setTextColor(textColor)
    }

    private var viewCache: HashMap<Int, View?>?  = null
    /**
     * A null lookup result is stored too, but get then returns null again, so the next call
     * repeats findViewById; only views that were found are in effect cached.
     */
    fun findCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var cachedView: View? = viewCache?.get(id)
        if (cachedView == null) {
            cachedView = findViewById(id)
            viewCache?.put(id, cachedView)
        }
        return cachedView
    }

    init {
        // attachToRoot true makes this LinearLayout the parent of the inflated children, which is
        // what lets findViewById on this view find set_amount and set_weight.
        LayoutInflater.from(context).inflate(R.layout.widget_set, this, true)
        setBackgroundResource(R.drawable.set)
    }
}
