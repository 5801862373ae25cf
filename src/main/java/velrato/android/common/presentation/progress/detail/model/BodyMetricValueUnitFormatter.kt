/*
 * Turns a body metric into display text for its definition. The value is first converted by the
 * unit system converter, then formatted either as a duration or as a number followed by the unit
 * name.
 */
package velrato.android.common.presentation.progress.detail.model

import velrato.android.common.domain.conversion.Duration
import velrato.android.common.domain.conversion.DurationFormatter
import velrato.android.common.domain.model.bodymetric.BodyMetric
import velrato.android.common.domain.model.bodymetric.BodyMetricUnitSystemConverter
import velrato.android.common.domain.model.bodymetricdefinition.BodyMetricDefinition
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class BodyMetricValueUnitFormatter @Inject constructor() {

    @Inject
    lateinit var durationFormatter: DurationFormatter

    @Inject
    lateinit var bodyMetricUnitSystemConverter: BodyMetricUnitSystemConverter

    fun format(bodyMetric: BodyMetric, definition: BodyMetricDefinition): String {
        val convertedDefaultValue = bodyMetricUnitSystemConverter.convertValue(bodyMetric, definition)
        return when (definition.unitType) {
            BodyMetricDefinition.UnitType.DURATION -> {
                // The converted value is read as whole seconds; toLong drops any fraction, so 90.7
                // becomes 90 seconds before formatting.
                val duration = Duration(convertedDefaultValue.toLong(), TimeUnit.SECONDS)
                durationFormatter.formatDuration(duration, DurationFormatter.DurationFormat.TECHNICAL)
            }
            else -> {
                // The increment supplies the number format: for example, a format of %.1f with
                // unit kg turns 72.34 into "72.3 kg". String.format uses the default locale, so
                // the decimal separator follows the device settings.
                val decimalPattern = "${definition.increment.format} %s"
                String.format(decimalPattern, convertedDefaultValue, bodyMetricUnitSystemConverter.getUnitForDefinition(definition))
            }
        }
    }
}
