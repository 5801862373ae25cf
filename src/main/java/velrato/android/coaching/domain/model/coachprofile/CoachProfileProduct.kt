package velrato.android.coaching.domain.model.coachprofile

import java.io.Serializable

/** A product or service a coach offers, with its price in the club's currency. */
class CoachProfileProduct(var name: String, var price: Double?, var currencySign: String?) : Serializable
