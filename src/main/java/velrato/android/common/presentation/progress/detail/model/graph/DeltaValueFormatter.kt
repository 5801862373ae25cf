/*
 * Turns a change in a body metric into display text. Duration metrics go through the duration
 * formatter as whole seconds, and other metrics get a sign, the increment's number format and the
 * metric's unit.
 */
package velrato.android.common.presentation.progress.detail.model.graph

import velrato.android.common.domain.conversion.Duration
import velrato.android.common.domain.conversion.DurationFormatter
import velrato.android.common.domain.model.bodymetric.BodyMetricUnitSystemConverter
import velrato.android.common.domain.model.bodymetricdefinition.BodyMetricDefinition

import java.util.concurrent.TimeUnit

import javax.inject.Inject

class DeltaValueFormatter @Inject constructor() {

    @Inject lateinit var durationFormatter: DurationFormatter
    @Inject lateinit var bodyMetricUnitSystemConverter: BodyMetricUnitSystemConverter

    fun formatDelta(deltaValue: Float, definition: BodyMetricDefinition): String {
        return if (definition.unitType == BodyMetricDefinition.UnitType.DURATION) {
            durationFormatter.formatDuration(Duration(deltaValue.toLong(), TimeUnit.SECONDS), DurationFormatter.DurationFormat.TECHNICAL)
        } else {
            // The increment's format pattern formats the number, and the appended %s takes the
            // unit string.
            val decimalFormatPattern = definition.increment.format + " %s"
            val unit = bodyMetricUnitSystemConverter.getUnitForDefinition(definition)
            // Zero counts as positive. The sign is written separately and only the magnitude is
            // formatted, so -2.5 comes out as "- " followed by 2.5 in the increment's pattern.
            val sign = if (deltaValue >= 0) "+" else "-"

            sign + " " + String.format(decimalFormatPattern, Math.abs(deltaValue), unit)
        }
    }
}
