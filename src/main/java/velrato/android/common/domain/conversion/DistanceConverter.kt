package velrato.android.common.domain.conversion

import velrato.android.common.domain.UserDetails
import javax.inject.Inject

/** Converts distances between kilometres and miles. */
class DistanceConverter @Inject constructor() {

    @Inject
    lateinit var userDetails: UserDetails

    fun toMiles(km: Float): Float = km / KM_PER_MILE
    fun toKilometers(miles: Float): Float = miles * KM_PER_MILE
    fun convertKmToMiles(km: Long): Double = km / KM_PER_MILE.toDouble()

    /** A distance in kilometres, in the unit the user chose. */
    fun convert(km: Float): Float = if (userDetails.isMetric) km else toMiles(km)

    companion object {
        const val KM_PER_MILE = 1.609344f
    }
}
