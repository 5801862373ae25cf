/*
 * Writes each given club into the club table by deleting any row with the same id and inserting a
 * new one built column by column from the Club. Opening periods and services are stored as JSON
 * text serialized with LoganSquare, booleans as 1 or 0, and the coach membership pair only when
 * the club has one. Each club adds 1 when its insert succeeds and 0 otherwise. Rows in
 * club_feature, club_subscribed_content and navigation_item are left untouched.
 */
package velrato.android.common.domain.db.club.operation

import android.content.ContentValues
import com.bluelinelabs.logansquare.LoganSquare
import velrato.android.common.data.db.operation.AsyncDatabaseListTransaction
import velrato.android.common.domain.api.club.jsonmodel.ClubOpeningPeriodJsonModel
import velrato.android.common.domain.api.club.jsonmodel.ClubServiceJsonModel
import velrato.android.common.domain.model.club.Club
import velrato.android.common.domain.model.club.ClubMapper
import velrato.android.common.domain.model.club.CoachMembership
import velrato.android.common.domain.model.club.feature.ClubFeatureMapper
import velrato.android.common.domain.model.clubsubscribedcontent.ClubSubscribedContentMapper
import java.io.IOException
import javax.inject.Inject

class ReplaceClubs(clubs: List<Club>) : AsyncDatabaseListTransaction<Club>(clubs) {
    @Inject
    lateinit var mapper: ClubMapper

    init {
        // The mapper and its sub-mappers are wired up by hand.
        mapper = ClubMapper()
        mapper.clubFeatureMapper = ClubFeatureMapper()
        val subscribedContentMapper = ClubSubscribedContentMapper()
        mapper.clubSubscribedContentMapper = subscribedContentMapper
    }

    override fun itemValue(item: Club): Int {
        // Deleting first keeps one row per id. When no row exists yet, the delete removes nothing
        // and the insert below simply adds the club.
        database.delete("club", entityIdSelection("id", item.id), entityIdArgs(item.id))
        val values = ContentValues()
        values.put("id", item.id)
        values.put("superclub_id", item.superclubId)
        values.put("url_id", item.urlId)
        values.put("name", item.name)
        values.put("domain", item.domain)
        values.put("description", item.description)
        values.put("logo", item.logo)
        values.put("print_logo", item.printLogo)
        values.put("logobg", item.logoBg)
        values.put("info_link", item.infoLink)
        // If serialization throws IOException, clubOpenings stays null, so hours is stored as NULL
        // and the club is still inserted.
        var clubOpenings: String? = null
        try {
            clubOpenings = LoganSquare.serialize(
                item.openingPeriods, ClubOpeningPeriodJsonModel::class.java
            )
        } catch (e: IOException) {
            e.printStackTrace()
        }

        values.put("hours", clubOpenings)
        values.put("hours_notes", item.hoursNotes)
        values.put("facebook_page", item.facebookPage)
        values.put("pro_link", item.proLink)
        values.put("website", item.website)
        values.put("email", item.email)
        values.put("club_info_cover_image", item.clubInfoCoverImage)
        values.put("location", item.location)
        values.put("formatted_address", item.formattedAddress)
        values.put("street_name", item.streetName)
        values.put("city", item.city)
        values.put("zipcode", item.zipcode)
        values.put("country_code", item.countryCode)
        values.put("currency_sign", item.currencySign)
        values.put("phone", item.phone)
        values.put("lang", item.lang)
        values.put("android_application_id", item.androidApplicationId)
        values.put("ios_app_id", item.iosAppId)
        values.put("portal_group_id", item.portalGroupId)
        // Uses the same fallback as hours: a failed serialization leaves services NULL.
        var services: String? = null
        try {
            services = LoganSquare.serialize(item.services,
                    ClubServiceJsonModel::class.java)
        } catch (e: IOException) {
            e.printStackTrace()
        }

        values.put("services", services)
        values.put("colour", item.colour)
        values.put("gradient_start", item.gradientStart)
        values.put("gradient_end", item.gradientEnd)
        values.put("accent_color", item.accentColor)
        values.put("affiliate_shop_link", item.affiliateShopLink)
        // SQLite has no boolean type, so the flags go into the INTEGER columns as 1 for true and 0
        // for false.
        values.put("is_nonfitness", if (item.isNonfitness) 1 else 0)
        values.put("is_freemium_coaching", if (item.isFreemiumCoaching) 1 else 0)
        // Copying the property into a local val lets Kotlin smart-cast it to non-null inside the
        // if. Without a membership, both coach_membership columns are left out of values and end
        // up NULL in the new row.
        val coachMembership: CoachMembership? = item.coachMembership
        if (coachMembership != null) {
            values.put("coach_membership_type", coachMembership.type.name)
            values.put("coach_membership_max_clients", coachMembership.maxClients)
        }

        // SQLiteDatabase.insert returns the new row id, or -1 on failure. For example, -1 maps to
        // 0 and a row id of 12 maps to 1.
        val insertedId = database.insert("club", null, values)
        return if (insertedId > 0) 1 else 0
    }
}
