/*
 * Holds one club's data as mutable properties with defaults. Numbers and flags start at 0 or
 * false, texts at null, and the opening periods, services and subscribed content at empty lists.
 * coordinates() is the only logic and parses location.
 */
package velrato.android.common.domain.model.club

import velrato.android.common.domain.model.club.customhomescreensettings.CustomHomeScreenSettings
import velrato.android.common.domain.model.club.feature.ClubFeature
import velrato.android.common.domain.api.club.jsonmodel.ClubOpeningPeriodJsonModel
import velrato.android.common.domain.api.club.jsonmodel.ClubServiceJsonModel
import velrato.android.common.domain.model.clubsubscribedcontent.SubscribedContent

/** A club the user belongs to, with its branding, contact details and switched-on features. */
class Club {
    var id: Long = 0L
    var remoteId: Long = 0L
    var superclubId: Long? = null
    var name: String? = null
    var domain: String? = null
    var facebookUrl: String? = null
    var socialUrl: String? = null
    var website: String? = null
    var proLink: String? = null
    var logo: String? = null
    var logoBg: String? = null
    var imageUrl: String? = null
    var androidApplicationId: String? = null
    var neoHealthAffiliateClubShopLink: String? = null
    var language: String? = null
    var countryCode: String? = null
    var currencySign: String? = null
    var gradientStart: Int = 0
    var gradientEnd: Int = 0
    var accentColor: Int = 0
    var colour: Int = 0
    var portalGroupId: Int = 0
    var isNonfitness: Boolean = false
    var isFreemiumCoaching: Boolean = false
    var email: String? = null
    var contactEmail: String? = null
    var phone: String? = null
    var address: String? = null
    var location: String? = null
    var primaryDescription: String? = null
    var secondaryDescription: String? = null
    var useSecondaryDescription: Boolean = false
    var openingHoursRemark: String? = null
    var features: List<ClubFeature>? = null

    var customHomeScreenSettings: CustomHomeScreenSettings? = null
    var coachMembership: CoachMembership? = null
    var urlId: String? = null
    var description: String? = null
    var printLogo: String? = null
    var infoLink: String? = null
    var hoursNotes: String? = null
    var facebookPage: String? = null
    var clubInfoCoverImage: String? = null
    var formattedAddress: String? = null
    var streetName: String? = null
    var city: String? = null
    var zipcode: String? = null
    var lang: String? = null
    var iosAppId: String? = null
    var affiliateShopLink: String? = null
    var openingPeriods: List<ClubOpeningPeriodJsonModel> = emptyList()
    var services: List<ClubServiceJsonModel> = emptyList()
    var subscribedContent: List<SubscribedContent> = emptyList()

    /** Latitude and longitude from [location] ("lat,lng"), or null when it holds none. */
    fun coordinates(): Pair<Double, Double>? {
        // Each part is trimmed and parsed. A null location returns null. Example: " 52.37, 4.89"
        // gives (52.37, 4.89).
        val parts = location?.split(",")?.map { it.trim().toDoubleOrNull() } ?: return null
        // Exactly two numeric parts are needed. "52.37", "52.37,4.89,0" and "52.37,abc" all give
        // null.
        if (parts.size != 2 || parts[0] == null || parts[1] == null) return null
        // Both parts were checked for null above, so the !! cannot throw here.
        return Pair(parts[0]!!, parts[1]!!)
    }
}
