/*
 * Formats chart y-axis values as durations: each float is read as whole seconds and rendered
 * through the injected DurationFormatter in its TECHNICAL format.
 */
package velrato.android.common.presentation.progress.detail.model.graph

import com.github.mikephil.charting.formatter.ValueFormatter

import velrato.android.common.domain.conversion.Duration
import velrato.android.common.domain.conversion.DurationFormatter

import java.util.concurrent.TimeUnit

import javax.inject.Inject

class ChartYAxisDurationFormatter @Inject constructor() : ValueFormatter() {
    @Inject lateinit var durationFormatter: DurationFormatter

    override fun getFormattedValue(value: Float): String {
        // toLong drops the fraction, so 90.7 is shown as 90 seconds.
        val duration = Duration(value.toLong(), TimeUnit.SECONDS)
        return durationFormatter.formatDuration(duration, DurationFormatter.DurationFormat.TECHNICAL)
    }
}
