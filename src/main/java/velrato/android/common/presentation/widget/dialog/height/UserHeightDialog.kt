/*
 * Shows either a centimetre field or feet and inch fields, switched by the unit radio buttons,
 * with the stored metric preference choosing the starting unit. Both getters read the fields at
 * call time, and getHeight keeps the entered unit, so 5 ft 10 in gives Height(70, INCH).
 */
package velrato.android.common.presentation.widget.dialog.height

import android.content.Context
import android.widget.EditText
import android.widget.RadioButton
import velrato.android.common.extensions.visible
import velrato.android.common.extensions.gone
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.unit.Height
import velrato.android.common.data.unit.HeightUnit
import velrato.android.common.presentation.widget.dialog.base.OkCancelDialog
import velrato.android.virtuagym.pro.nextlevelme.R
import kotlin.math.roundToInt

/** Asks the user's height, in centimetres or in feet and inches. */
class UserHeightDialog(context: Context) : OkCancelDialog(context) {

    override fun getContentLayoutId(): Int = R.layout.dialog_user_height

    override fun initContent() {
        setTitle(R.string.height)
        val metric = findViewById<RadioButton>(R.id.unit_metric)
        val imperial = findViewById<RadioButton>(R.id.unit_imperial)
        metric.setOnCheckedChangeListener { _, _ -> showUnitFields() }
        imperial.setOnCheckedChangeListener { _, _ -> showUnitFields() }
        if (VelratoAppBase.prefs.isMetric) metric.isChecked = true else imperial.isChecked = true
        // Checking a button that is already checked fires no change, so the fields are also set
        // here explicitly.
        showUnitFields()
    }

    private fun showUnitFields() {
        if (isMetricSelected()) {
            findViewById<EditText>(R.id.height_cm).visible()
            findViewById<EditText>(R.id.height_feet).gone()
            findViewById<EditText>(R.id.height_inch).gone()
        } else {
            findViewById<EditText>(R.id.height_cm).gone()
            findViewById<EditText>(R.id.height_feet).visible()
            findViewById<EditText>(R.id.height_inch).visible()
        }
    }

    fun isMetricSelected(): Boolean = findViewById<RadioButton>(R.id.unit_metric).isChecked

    /**
     * Empty or non-numeric input counts as 0.
     */
    private fun number(id: Int): Float = findViewById<EditText>(id).text.toString().toFloatOrNull() ?: 0f

    /**
     * Metric input is truncated, so 180.7 gives 180. Imperial input is converted from total inches
     * at 2.54 cm each and rounded: 5 ft 10 in is 70 in, or 177.8 cm, which gives 178.
     */
    fun getHeightInCm(): Int =
        if (isMetricSelected()) number(R.id.height_cm).toInt()
        else ((number(R.id.height_feet) * 12 + number(R.id.height_inch)) * 2.54f).roundToInt()

    /** The entered height: centimetres, or inches when feet and inches were entered. */
    fun getHeight(): Height =
        if (isMetricSelected()) Height(number(R.id.height_cm), HeightUnit.CM)
        else Height(number(R.id.height_feet) * 12 + number(R.id.height_inch), HeightUnit.INCH)
}
