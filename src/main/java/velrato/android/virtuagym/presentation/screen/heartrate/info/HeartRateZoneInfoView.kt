/*
 * Builds one text row per heart rate zone when the view is created. Each row shows the zone's
 * name, its BPM range for the user's maximum heart rate and its description, in the zone's colour.
 * The rows are kept by zone so that setCurrentZone can later bold the matching one.
 */
package velrato.android.virtuagym.presentation.screen.heartrate.info

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView

import velrato.android.common.domain.UserDetails
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.heartrate.measure.model.HeartRateZone
import velrato.android.virtuagym.pro.nextlevelme.R

import javax.inject.Inject

/**
 * The legend of the heart rate zones: each zone's name, its range in BPM for the user's maximum
 * heart rate and its description. The current zone is shown in bold.
 */
class HeartRateZoneInfoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    @Inject
    lateinit var userDetails: UserDetails

    private val zoneViews = mutableMapOf<HeartRateZone, TextView>()

    init {
        orientation = VERTICAL
        // Injection must come before the read of userDetails below.
        Injector.getViewComponent(this).injectHeartRateZoneInfoView(this)
        val maxHeartRate = userDetails.maxHeartRate
        // Reversed, so the last declared zone becomes the top row.
        for (zone in HeartRateZone.values().reversed()) {
            // Inflated without attaching so it can be configured first; addView attaches it below
            // the previous row.
            val zoneView = LayoutInflater.from(context).inflate(R.layout.view_heart_rate_zone_info_item, this, false) as TextView
            zoneView.setTextColor(zone.color)
            zoneView.text = context.getString(
                R.string.heart_rate_zone_info,
                context.getString(zone.nameResId),
                zone.getRangeStartBPM(maxHeartRate),
                zone.getRangeEndBPM(maxHeartRate),
                context.getString(zone.descriptionResId)
            )
            zoneViews[zone] = zoneView
            addView(zoneView)
        }
    }

    fun setCurrentZone(currentZone: HeartRateZone?) {
        // A null or unmatched zone leaves every row in the normal typeface.
        zoneViews.forEach { (zone, view) ->
            view.setTypeface(null, if (zone == currentZone) Typeface.BOLD else Typeface.NORMAL)
        }
    }
}
