/*
 * Builds a Club from one cursor row, reading every column by name so that a column the query left
 * out falls back to a default instead of failing. Several properties are then copied under a
 * second name, two JSON text columns become lists through parseList, and the coach membership text
 * becomes a CoachMembership.
 */
package velrato.android.common.domain.model.club

import android.database.Cursor
import com.bluelinelabs.logansquare.LoganSquare
import velrato.android.common.data.Mapper
import velrato.android.common.domain.api.club.jsonmodel.ClubOpeningPeriodJsonModel
import velrato.android.common.domain.api.club.jsonmodel.ClubServiceJsonModel
import velrato.android.common.domain.model.club.feature.ClubFeatureMapper
import velrato.android.common.domain.model.clubsubscribedcontent.ClubSubscribedContentMapper
import velrato.android.logging.Logger
import javax.inject.Inject

/** Reads clubs from rows of the "club" table (the columns ReplaceClubs writes). */
class ClubMapper @Inject constructor() : Mapper(), Mapper.CursorMapper<Club> {

    /**
     * Filled by field injection after construction; reading either lateinit field before that
     * throws UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var clubFeatureMapper: ClubFeatureMapper

    @Inject
    lateinit var clubSubscribedContentMapper: ClubSubscribedContentMapper

    override fun fromCursor(cursor: Cursor): Club {
        // getColumnIndex gives -1 for a column the cursor lacks, and each helper below checks for
        // that before reading.
        fun index(column: String): Int = cursor.getColumnIndex(column)
        fun string(column: String): String? = index(column).let { if (it < 0 || cursor.isNull(it)) null else cursor.getString(it) }
        fun long(column: String): Long? = index(column).let { if (it < 0 || cursor.isNull(it)) null else cursor.getLong(it) }
        // Unlike the string and long helpers, this gives 0 rather than null for an absent or NULL
        // column.
        fun int(column: String): Int = index(column).let { if (it < 0 || cursor.isNull(it)) 0 else cursor.getInt(it) }

        return Club().apply {
            id = long("id") ?: 0L
            // Each copy like this reads the property set on the line before it inside apply, so it
            // must stay after that assignment or it copies the default.
            remoteId = id
            superclubId = long("superclub_id")
            urlId = string("url_id")
            name = string("name")
            primaryDescription = name
            domain = string("domain")
            description = string("description")
            secondaryDescription = description
            logo = string("logo")
            printLogo = string("print_logo")
            logoBg = string("logobg")
            infoLink = string("info_link")
            hoursNotes = string("hours_notes")
            openingHoursRemark = hoursNotes
            facebookPage = string("facebook_page")
            facebookUrl = facebookPage
            proLink = string("pro_link")
            website = string("website")
            email = string("email")
            clubInfoCoverImage = string("club_info_cover_image")
            imageUrl = clubInfoCoverImage
            location = string("location")
            formattedAddress = string("formatted_address")
            address = formattedAddress
            streetName = string("street_name")
            city = string("city")
            zipcode = string("zipcode")
            countryCode = string("country_code")
            currencySign = string("currency_sign")
            phone = string("phone")
            lang = string("lang")
            language = lang
            androidApplicationId = string("android_application_id")
            iosAppId = string("ios_app_id")
            portalGroupId = int("portal_group_id")
            colour = int("colour")
            gradientStart = int("gradient_start")
            gradientEnd = int("gradient_end")
            accentColor = int("accent_color")
            affiliateShopLink = string("affiliate_shop_link")
            neoHealthAffiliateClubShopLink = affiliateShopLink
            // Only a stored 1 is true; 0, NULL, an absent column or any other number gives false.
            isNonfitness = int("is_nonfitness") == 1
            isFreemiumCoaching = int("is_freemium_coaching") == 1
            openingPeriods = parseList(string("hours"), ClubOpeningPeriodJsonModel::class.java)
            services = parseList(string("services"), ClubServiceJsonModel::class.java)
            string("coach_membership_type")?.let { type ->
                val membershipType = CoachMembership.Type.values().firstOrNull { it.name.equals(type, ignoreCase = true) }
                if (membershipType != null) {
                    // The client limit comes from the row, not from the type's own maxClients, and
                    // is 0 when NULL; purchaseBlocked is always false here.
                    coachMembership = CoachMembership(membershipType, int("coach_membership_max_clients"), false)
                }
            }
        }
    }

    private fun <T> parseList(json: String?, type: Class<T>): List<T> {
        if (json.isNullOrEmpty()) return emptyList()
        return try {
            // Exceptions are logged and swallowed so that one malformed JSON column does not stop
            // the club row from mapping; a null result also becomes an empty list.
            LoganSquare.parseList(json, type) ?: emptyList()
        } catch (e: Exception) {
            Logger.log(e)
            emptyList()
        }
    }
}
