/*
 * Splits heart rate into six zones by percentage of a maximum heart rate. Each zone carries string
 * resources, a color and its percentage bounds. getZone maps a reading to a zone, and the BPM
 * bound methods turn a zone's percentages back into beats per minute for a given maximum.
 */
package velrato.android.virtuagym.presentation.screen.heartrate.measure.model

import android.graphics.Color
import androidx.annotation.StringRes
import app.prefs.AppHelpers
import velrato.android.virtuagym.pro.nextlevelme.R
import kotlin.math.floor
import kotlin.math.max

enum class HeartRateZone(@StringRes val nameResId: Int,
                         @StringRes val rangeResId: Int,
                         @StringRes val descriptionResId: Int,
                         private val mRangeStart: Float, // 0 - 100 (%).
                         private val mRangeEnd: Float, // 0 - 100 (%).
                         private val mHexColor: String) {
    REST(R.string.heart_rate_zone_rest, R.string.heart_rate_zone_rest_range, R.string.heart_rate_zone_rest_description, 0f, 50f, "#06C6F9"),
    EASY(R.string.heart_rate_zone_easy, R.string.heart_rate_zone_easy_range, R.string.heart_rate_zone_easy_description, 50f, 60f, "#0078FF"),
    LIGHT(R.string.heart_rate_zone_light, R.string.heart_rate_zone_light_range, R.string.heart_rate_zone_light_description, 60f, 70f, "#00C623"),
    MODERATE(R.string.heart_rate_zone_moderate, R.string.heart_rate_zone_moderate_range, R.string.heart_rate_zone_moderate_description, 70f, 80f, "#F9AE13"),
    HIGH(R.string.heart_rate_zone_high, R.string.heart_rate_zone_high_range, R.string.heart_rate_zone_high_description, 80f, 90f, "#EA3F3F"),
    MAX(R.string.heart_rate_zone_max, R.string.heart_rate_zone_max_range, R.string.heart_rate_zone_max_description, 90f, 100f, "#C21963");

    /**
     * Parsed once per constant when the enum is initialised.
     */
    val color: Int = Color.parseColor(mHexColor)

    /**
     * Width of the zone in percent: 50 for REST and 10 for each other zone. It is clamped so it is
     * never negative.
     */
    val rangeSizePercentage: Float = max(mRangeEnd - mRangeStart, 0f)

    fun getRangeStartBPM(maxHeartRate: Int): Int {
        return AppHelpers.scaleToInt(mRangeStart, 100f, maxHeartRate)
    }

    fun getRangeEndBPM(maxHeartRate: Int): Int {
        return AppHelpers.scaleToInt(mRangeEnd, 100f, maxHeartRate)
    }

    companion object {
        fun getZone(heartRate: Int, maxHeartRate: Int): HeartRateZone {
            // The percentage is floored. For example, 150 of 190 gives 78.9, floored to 78, which
            // falls in MODERATE.
            val currentPercentage = floor(heartRate.toFloat() / maxHeartRate * 100).toInt()

            // The inclusive ranges overlap at 80, 70, 60 and 50, and the earlier branch wins. So
            // 80 is HIGH and 60 is LIGHT, and anything under 50, including negatives, is REST.
            return if (currentPercentage >= 90) {
                MAX

            } else if (currentPercentage in 80..90) {
                HIGH

            } else if (currentPercentage in 70..80) {
                MODERATE

            } else if (currentPercentage in 60..70) {
                LIGHT

            } else if (currentPercentage in 50..60) {
                EASY

            } else {
                REST

            }
        }
    }
}
