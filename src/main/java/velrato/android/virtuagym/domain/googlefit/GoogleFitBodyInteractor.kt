package velrato.android.virtuagym.domain.googlefit

import com.google.android.gms.fitness.HistoryClient
import velrato.android.common.data.unit.Height
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.conversion.LengthConverter
import velrato.android.common.domain.conversion.WeightConverter
import velrato.android.common.domain.model.user.UserWeight

/**
 * What reading the body data of the user from Google Fit needs.
 */
class GoogleFitBodyInteractor(
    val googleFitClient: GoogleFitClient,
    val historyClient: HistoryClient,
    val userDetails: UserDetails,
    val weightConverter: WeightConverter,
    val heightConverter: LengthConverter
) {
    /** The last weight and height stored in Google Fit; either may be missing. */
    class GoogleFitBodyData(val weight: UserWeight?, val height: Height?)
}
