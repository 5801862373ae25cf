package velrato.android.common.domain.model.club

import velrato.android.common.domain.model.club.customhomescreensettings.CustomHomeScreenSettings
import velrato.android.common.domain.model.club.feature.ClubFeature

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
}
