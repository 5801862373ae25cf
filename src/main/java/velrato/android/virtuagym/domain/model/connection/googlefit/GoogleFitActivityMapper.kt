/*
 * Builds the diary Activity for one day of Google Fit steps. The distance is converted from meters
 * into the user's distance unit, and the other constructor arguments are fixed values.
 */
package velrato.android.virtuagym.domain.model.connection.googlefit

import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.activity_core.domain.model.activity.ExternalOrigin
import velrato.android.activity_core.domain.model.activity.set.SetType
import velrato.android.common.data.unit.Distance
import velrato.android.common.data.unit.DistanceUnit
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.data.unit.Velocity
import velrato.android.common.data.unit.VelocityUnit
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.conversion.DistanceConverter
import velrato.android.common.domain.conversion.Duration
import velrato.android.common.domain.unitsystem.LengthUnitSystem
import java.util.UUID
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/**
 * Converts what Google Fit recorded into the user's units.
 */
class GoogleFitActivityMapper @Inject constructor() {

    @Inject lateinit var distanceConverter: DistanceConverter
    @Inject lateinit var lengthUnitSystem: LengthUnitSystem
    /**
     * velocityUnit only labels the zero velocity; distanceUnit decides whether the distance is
     * converted.
     */
    @Inject lateinit var velocityUnit: VelocityUnit
    @Inject lateinit var distanceUnit: DistanceUnit
    @Inject lateinit var userDetails: UserDetails

    /**
     * The steps activity of one day, as the trackers store theirs: the steps definition (517), the
     * distance in the user's unit, marked as coming from Google Fit and still to be sent.
     */
    fun createStepsActivity(day: Timestamp, steps: Int, distanceMeters: Float, durationSeconds: Long, order: Int): Activity {
        // Example: 5230 meters gives 5.23 km. With MILES the converter is applied to that value;
        // otherwise 5.23 is stored as it is.
        val distanceInKm = distanceMeters / 1000f
        val distance = if (distanceUnit == DistanceUnit.MILES) distanceConverter.convert(distanceInKm) else distanceInKm
        // Arguments are positional, so they must match the Activity constructor order. They
        // include the duration in seconds, the order and day, the external id "steps" that
        // storeActivities looks for, and a new random UUID string on each call.
        return Activity(
            null, null, 517L, userDetails.userId.toLong(), 0, steps,
            Duration(durationSeconds, TimeUnit.SECONDS),
            day.startOfDay().isBefore(Timestamp.now()), 0,
            Velocity(0f, velocityUnit), Distance(distance, distanceUnit),
            null, null, null, null, null, order, day, Timestamp.now(),
            ArrayList(), SetType.REPS, null, null, "steps", ExternalOrigin.GOOGLE_FIT,
            false, UUID.randomUUID().toString(), null, null, true, false
        )
    }
}
