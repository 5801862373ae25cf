/*
 * Converts user data three ways: API JSON models become User entities, a User becomes the request
 * body for the current user, and a User is rebuilt from stored preferences. toEntities and
 * toEntity go through toUser, which derives names, maps single-letter initials onto gender and
 * unit enums and wraps weight in UserWeight. loadCurrentUser reads the stored profile through
 * VelratoAppBase.prefs and the injected userDetails, with parseIds splitting pipe-separated club
 * id lists.
 */
package velrato.android.common.domain.model.user

import android.text.TextUtils
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.Gender
import velrato.android.common.data.api.jsonModel.JsonModel
import velrato.android.common.data.unit.Height
import velrato.android.common.data.unit.HeightUnit
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.data.unit.Weight
import velrato.android.common.data.unit.WeightUnit
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.api.user.jsonmodel.UserJsonModel
import velrato.android.common.domain.api.user.requestbody.UserCurrentJsonRequestBody
import velrato.android.common.domain.model.club.member.ClubMember
import java.util.Locale
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/**
 * Takes care of all the mapping of the User entity. Maps from the User API format into a user entity and the
 * other way around.
 */
class UserMapper @Inject
constructor() : velrato.android.common.data.Mapper(), velrato.android.common.data.Mapper.JsonModelMapper<JsonModel, Any>, velrato.android.common.data.Mapper.JsonRequestBodyMapper<UserCurrentJsonRequestBody, User> {

    // Source of gender, height and weight for loadCurrentUser; reading it before injection throws
    // UninitializedPropertyAccessException.
    @Inject
    lateinit var userDetails: UserDetails

    /**
     * Takes care of mapping all UserJsonModels into User objects.
     */
    override fun toEntities(jsonModels: List<JsonModel>): MutableList<Any> {
        // Each element must be a UserJsonModel; any other type makes the cast throw
        // ClassCastException and no list is returned.
        val users: MutableList<Any> = ArrayList(jsonModels.size)

        for (model in jsonModels) {
            users.add(toUser(model as UserJsonModel))
        }

        return users
    }

    override fun toEntity(model: JsonModel): Any {
        // A JsonModel of another type throws ClassCastException here too.
        return toUser(model as UserJsonModel)
    }

    // Derived values are computed first and passed positionally to the User constructor, so their
    // order must match that constructor.
    fun toUser(jsonModel: UserJsonModel): User {
        // Full name is in the format 'first_name last_name', unless the user doesn't have
        // first- or last name. In that case it defaults to the username in the FullName-field.
        var fullName = "-"

        // Both parts must be non-empty: "Ann" and "Lee" give "Ann Lee", but a null or "" last name
        // leaves "-".
        if (!TextUtils.isEmpty(jsonModel.firstName) && !TextUtils.isEmpty(jsonModel.lastName)) {
            val format = "%s %s"
            val args = arrayOf<Any?>(jsonModel.firstName, jsonModel.lastName)
            val locale = Locale.ENGLISH

            fullName = String.format(locale, format, *args)
        }

        // A joined name always contains a space and so never equals "-"; the username is used only
        // when a name part is missing.
        val displayName = if (fullName == "-") jsonModel.username else fullName

        // Gender is male, unless the json model holds the initial of the female gender.
        var gender = Gender.FEMALE
        // Any other value, including null, gives MALE.
        if (gender.initial != jsonModel.gender) {
            gender = Gender.MALE
        }

        // Set the desired units for height and weight.
        var heightUnit = HeightUnit.INCH
        // Only the inch initial gives INCH and only the pounds initial gives LBS; any other or
        // missing value gives CM or KG.
        if (heightUnit.initial != jsonModel.heightUnit) {
            heightUnit = HeightUnit.CM
        }

        var weightUnit = WeightUnit.LBS
        if (weightUnit.initial != jsonModel.weightUnit) {
            weightUnit = WeightUnit.KG
        }

        val height = Height(jsonModel.height.toInt(), heightUnit)
        // UserWeight rounds and clamps into 20 to 800, so an API weight of 900 is kept as 800.
        val weight = UserWeight(jsonModel.userId, jsonModel.weight, weightUnit)
        val clubIds = jsonModel.clubIds
        // The API value is in seconds, while loadCurrentUser reads its stored value as
        // milliseconds.
        val lastModified = Timestamp(jsonModel.lastModified, TimeUnit.SECONDS)

        val clubMembers: MutableList<ClubMember> = ArrayList(jsonModel.clubMembers.size)
        for (clubMemberJsonModel in jsonModel.clubMembers) {
            // Each membership takes the enclosing user's id; the other fields come from the club
            // member entry.
            val clubMember = ClubMember(
                    jsonModel.userId,
                    clubMemberJsonModel.clubId,
                    clubMemberJsonModel.memberId,
                    clubMemberJsonModel.externalMemberId,
                    clubMemberJsonModel.permissions,
                    clubMemberJsonModel.status,
                    clubMemberJsonModel.barcode)

            clubMembers.add(clubMember)
        }

        // Duplicates are dropped and first-seen order kept, so ["a","b","a"] becomes {a, b}.
        val selectedMetrics = LinkedHashSet(jsonModel.selectedMetrics)

        // proUser and activated become true only for exactly 1; any other number gives false.
        return User(
                jsonModel.userId,
                jsonModel.email,
                jsonModel.username,
                jsonModel.usernameUrl,
                displayName,
                fullName,
                jsonModel.firstName,
                jsonModel.lastName,
                gender,
                jsonModel.avatar,
                jsonModel.coverImage,
                jsonModel.birthdate,
                jsonModel.proUser == 1,
                jsonModel.activated == 1,
                jsonModel.language,
                jsonModel.contentLanguage,
                height,
                weight,
                clubIds,
                lastModified,
                jsonModel.totalKcal,
                jsonModel.totalMinutes,
                jsonModel.totalKm,
                jsonModel.fitnessPoints,
                jsonModel.country,
                jsonModel.city,
                jsonModel.timezone,
                jsonModel.coachClubIds,
                jsonModel.adminClubIds,
                jsonModel.employeeClubIds,
                selectedMetrics,
                jsonModel.hasCoach,
                jsonModel.nrLikes,
                jsonModel.nrFollowers,
                jsonModel.nrFollowing,
                clubMembers)
    }

    // Only these fields are sent: the height once it was set here (setHeight flags it), the weight
    // when there is one; counts, club ids and club members are not included.
    override fun toRequestBody(user: User): UserCurrentJsonRequestBody {
        // height is null unless the "profile.need_to_push_height" preference is true (default
        // false); weight is null when its value is NaN.
        val jsonRequestBody: UserCurrentJsonRequestBody = UserCurrentJsonRequestBody(
                user.gender,
                user.birthdate,
                user.weightUnit,
                user.heightUnit,
                user.selectedMetrics,
                user.language,
                user.contentLanguage,
                user.avatar,
                user.firstName,
                user.lastName,
                user.username,
                user.email,
                user.modified,
                user.height.value.takeIf { VelratoAppBase.prefs.getBoolean("profile.need_to_push_height", false) },
                user.weight.value.takeIf { !it.isNaN() }
                )

        return jsonRequestBody
    }

    // Turns "3|x|7" into [3, 7], keeping the order of the valid ids; null or empty input returns
    // an empty list.
    fun parseIds(idString: String?): List<Int> {
        val ids: MutableList<Int> = ArrayList()

        if (idString == null || idString.length == 0) {
            return ids
        }

        // The pipe is escaped because split takes a regex, where a bare | is alternation and
        // matches the empty string.
        val oldClubIds = idString.split("\\|".toRegex()).toTypedArray()

        for (clubId in oldClubIds) {
            try {
                // Entries parseInt rejects, such as "" from "3||7" or values beyond Int range, are
                // skipped instead of failing the list.
                val oldClubId = Integer.parseInt(clubId)
                ids.add(oldClubId)
            } catch (e: NumberFormatException) {
                // Entries that aren't numbers are skipped.
            }
        }

        return ids
    }

    // Rebuilds the signed-in user from stored profile values; each missing key falls back to its
    // given default (null, "-", false or 0).
    fun loadCurrentUser(): User {
        val gender: Gender = userDetails.gender
        val height: Height = userDetails.height
        // Rewrapping with the stored user id also applies UserWeight's rounding and 20 to 800
        // clamping.
        val weight: UserWeight = userDetails.weight.let { UserWeight(VelratoAppBase.prefs.getUserId().toLong(), it.value, it.unit) }

        // With no saved value the default 0 gives a timestamp at the epoch.
        val lastModified = VelratoAppBase.prefs.sharedPreferences.getLong("profile.lastmodified", 0L)
        val timestamp: Timestamp = Timestamp.fromMillis(lastModified)
        val oldClubIds = parseIds(VelratoAppBase.prefs.sharedPreferences.getString("profile.clubs", null))
        val coachClubIds = parseIds(VelratoAppBase.prefs.sharedPreferences.getString("profile.coach_clubs", null))
        val adminClubIds = parseIds(VelratoAppBase.prefs.sharedPreferences.getString("profile.admin_clubs", null))
        val employeeClubIds = parseIds(VelratoAppBase.prefs.sharedPreferences.getString("profile.employee_clubs", null))

        val selectedMetricsArray = VelratoAppBase.prefs.sharedPreferences.getString("profile.selected_metrics_array", "")

        // Metrics are stored as one comma-separated string; the LinkedHashSet drops repeats and
        // keeps stored order.
        val selectedMetricList = selectedMetricsArray.split(",".toRegex()).toTypedArray().toMutableList()

        val selectedMetrics: LinkedHashSet<String> = LinkedHashSet(selectedMetricList)

        // Memberships are not read from preferences, so this user always has an empty list.
        val clubMembers: MutableList<ClubMember> = ArrayList()

        // Username and display name both read "profile.username", so the display name here never
        // uses the stored full name.
        return User(
                VelratoAppBase.prefs.getUserId().toLong(),
                VelratoAppBase.prefs.getString("profile.email"),
                VelratoAppBase.prefs.sharedPreferences.getString("profile.username", "-"),
                VelratoAppBase.prefs.sharedPreferences.getString("profile.username_url", null),
                VelratoAppBase.prefs.sharedPreferences.getString("profile.username", "-"),
                VelratoAppBase.prefs.sharedPreferences.getString("profile.fullname", null),
                VelratoAppBase.prefs.sharedPreferences.getString("profile.firstname", null),
                VelratoAppBase.prefs.sharedPreferences.getString("profile.lastname", null),
                gender,
                VelratoAppBase.prefs.sharedPreferences.getString("profile.avatar", null),
                VelratoAppBase.prefs.sharedPreferences.getString("profile.coverimg", null),
                VelratoAppBase.prefs.sharedPreferences.getString("profile.birthdate", null),
                VelratoAppBase.prefs.sharedPreferences.getBoolean("profile.prouser", false),
                VelratoAppBase.prefs.sharedPreferences.getBoolean("profile.activated", false),
                VelratoAppBase.prefs.sharedPreferences.getString("profile.language", null),
                VelratoAppBase.prefs.sharedPreferences.getString("profile.content_lang", null),
                height,
                weight,
                oldClubIds,
                timestamp,
                VelratoAppBase.prefs.sharedPreferences.getLong("profile.total_kcal", 0L),
                VelratoAppBase.prefs.sharedPreferences.getLong("profile.total_min", 0L),
                VelratoAppBase.prefs.sharedPreferences.getLong("profile.total_km", 0L),
                VelratoAppBase.prefs.sharedPreferences.getLong("profile.fitnesspoints", 0L),
                VelratoAppBase.prefs.sharedPreferences.getString("profile.country", null),
                VelratoAppBase.prefs.sharedPreferences.getString("profile.city", null),
                VelratoAppBase.prefs.sharedPreferences.getString("profile.timezone", null),
                coachClubIds,
                adminClubIds,
                employeeClubIds,
                selectedMetrics,
                VelratoAppBase.prefs.getBoolean("profile.has_coach", false),
                VelratoAppBase.prefs.sharedPreferences.getLong("profile.nr_likes", 0L),
                VelratoAppBase.prefs.sharedPreferences.getLong("profile.nr_followers", 0L),
                VelratoAppBase.prefs.sharedPreferences.getLong("profile.nr_following", 0L),
                clubMembers)
    }
}
