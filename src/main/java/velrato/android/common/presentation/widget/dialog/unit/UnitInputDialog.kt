/*
 * Edits one float in an OK/Cancel dialog, with a unit label beside the input field. setValue only
 * stores the starting number. initContent then writes it into the field, shows the label, tints
 * the field with the accent colour, selects the text and asks for the soft keyboard. getValue
 * reads the field back, capped at maxValue.
 */
package velrato.android.common.presentation.widget.dialog.unit

import android.content.Context
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.core.graphics.BlendModeColorFilterCompat
import androidx.core.graphics.BlendModeCompat
import velrato.android.common.presentation.widget.dialog.ValueFloatDialog
import velrato.android.common.presentation.widget.dialog.base.OkCancelDialog
import velrato.android.virtuagym.pro.nextlevelme.R

/**
 * A dialog that takes number input and displays it in a unit.
 */
class UnitInputDialog(context: Context?) : OkCancelDialog(context!!), ValueFloatDialog {

    /**
     * Only initContent reads this, so a setValue call after the content is built doesn't change
     * the visible field.
     */
    private var initialValue: Float = 0f

    var unitLabel: String? = null

    var maxValue: Int = Int.MAX_VALUE

    override fun getValue(): Float {
        val inputField = findViewById<EditText>(R.id.input)
        val parsedInt = inputField.text.toString().toFloat()
        // Only an upper bound applies: with maxValue 200, typing 250.5 returns 200.0, while 150.5
        // comes back unchanged.
        return if (parsedInt > maxValue) maxValue.toFloat() else parsedInt
    }

    override fun setValue(value: Float) {
        initialValue = value
    }

    override fun initContent() {
        val inputField = findViewById<EditText>(R.id.input)
        inputField.setText(initialValue.toString())

        val unitTextView = findViewById<TextView>(R.id.unit)
        unitTextView.text = unitLabel

        inputField.background.colorFilter = BlendModeColorFilterCompat.createBlendModeColorFilterCompat(accentColor.color, BlendModeCompat.SRC_ATOP)

        // With all text selected, the first keystroke replaces the prefilled value such as "0.0".
        inputField.selectAll()
        window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
    }

    @LayoutRes
    override fun getContentLayoutId(): Int {
        return R.layout.single_unit_input
    }

}
