/*
 * Text view that shows a count clamped to zero or above, plus an optional unit. Its text is
 * rebuilt from both stored values whenever either setter runs, so the setters can be called in any
 * order.
 */
package velrato.android.ui.activity.presentation.widget.activity.strength.setcontainer.set

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView

class UnitTextView(context: Context?, attrs: AttributeSet?) : AppCompatTextView(context!!, attrs), CounterView {
    private var amount = 0
    private var unit = ""

    private fun updateText() {
        // An empty unit shows the bare number, so 5 becomes "5"; with unit "s" it becomes "5 s".
        text = if (!TextUtils.isEmpty(unit)) "$amount $unit" else amount.toString()
    }

    override fun setAmount(amount: Int) {
        this.amount = if (amount < 0) 0 else amount
        updateText()
    }

    fun setUnit(unit: String) {
        this.unit = unit
        updateText()
    }
}
