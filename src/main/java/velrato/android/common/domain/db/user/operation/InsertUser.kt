package velrato.android.common.domain.db.user.operation

import android.text.TextUtils

import velrato.android.common.extensions.Helpers

import velrato.android.common.VelratoAppBase
import velrato.android.common.data.db.operation.AsyncDatabaseTransaction
import velrato.android.common.data.unit.HeightUnit
import velrato.android.common.data.unit.WeightUnit
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.conversion.WeightConverter
import velrato.android.common.injection.CommonInjector
import velrato.android.common.domain.db.clubmember.ClubMemberDataMapper
import velrato.android.common.domain.db.clubmember.ClubMemberInteractor
import velrato.android.common.domain.db.clubmember.ClubMemberRepository
import velrato.android.common.domain.db.clubmember.operation.DeleteClubMembersByUserId
import velrato.android.common.domain.db.clubmember.operation.InsertClubMembers
import velrato.android.common.domain.model.club.member.ClubMemberMapper
import velrato.android.common.domain.model.user.User
import velrato.android.common.domain.model.user.UserMapper
import velrato.android.common.domain.prefs.VelratoPrefs

import java.util.LinkedHashSet
import java.util.Locale

import javax.inject.Inject

/**
 * Copies a user's profile into shared preferences and replaces that user's stored club members.
 */
class InsertUser(val user: User) : AsyncDatabaseTransaction() {

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var clubMemberInteractor: ClubMemberInteractor

    init {
        userDetails = UserDetails().apply {
            val component = CommonInjector.getApplicationComponent()
            context = component.getContext()
            resourceRetriever = component.getResourceRetriever()
            weightConverter = WeightConverter()
        }
        clubMemberInteractor = ClubMemberInteractor()
        clubMemberInteractor.dataMapper = ClubMemberDataMapper()

        val repository = ClubMemberRepository()
        repository.userDetails = userDetails
        repository.mapper = ClubMemberMapper()
        clubMemberInteractor.clubMemberRepository = repository
    }

    override fun sumItems(): Int {
        // Store the user's new info in the prefs.
        val coerceUserIdToInt = user.id.coerceIn(Int.MIN_VALUE.toLong()..Int.MAX_VALUE.toLong()).toInt()
        val isUserInImperialLengthSystem = user.height.unit == HeightUnit.CM
        val isUserInImperialWeightSystem = user.weightUnit == WeightUnit.KG
        val loggedInAsDifferentUser = VelratoAppBase.prefs.getBoolean("dev.act_as_user", false)
        val userLanguage = when {
            // A null or empty language is stored as "en".
            user.language.isNullOrEmpty() -> "en"
            else -> user.language.toString()
        }

        // Each value gets its own editor and apply(), so every key is committed separately rather
        // than as one batch.
        VelratoAppBase.prefs.getSharedPreferences().edit().putBoolean("profile.prouser", user.isProUser).apply()
        VelratoAppBase.prefs.getSharedPreferences().edit().putInt("profile.userid", coerceUserIdToInt).apply()
        VelratoAppBase.prefs.getSharedPreferences().edit().putLong("profile.lastmodified", user.lastModified.millis).apply()
        VelratoAppBase.prefs.getSharedPreferences().edit().putBoolean("profile.length_uses_metric", isUserInImperialLengthSystem).apply()
        VelratoAppBase.prefs.getSharedPreferences().edit().putBoolean("profile.weight_uses_metric", isUserInImperialWeightSystem).apply()
        VelratoAppBase.prefs.getSharedPreferences().edit().putBoolean("profile.activated", user.isActivated).apply()
        VelratoAppBase.prefs.getSharedPreferences().edit().putString("profile.language", userLanguage).apply()
        VelratoAppBase.prefs.getSharedPreferences().edit().putString("profile.gender", user.gender.initial).apply()
        VelratoAppBase.prefs.getSharedPreferences().edit().putFloat("profile.length", user.height.value).apply()
        VelratoAppBase.prefs.getSharedPreferences().edit().putFloat("profile.weight", user.weight.value).apply()
        VelratoAppBase.prefs.getSharedPreferences().edit().putLong("profile.total_min", user.totalMin).apply()
        VelratoAppBase.prefs.getSharedPreferences().edit().putLong("profile.total_km", user.totalKm).apply()
        VelratoAppBase.prefs.getSharedPreferences().edit().putLong("profile.total_kcal", user.totalKcal).apply()
        VelratoAppBase.prefs.getSharedPreferences().edit().putLong("profile.fitnesspoints", user.fitnessPoints).apply()
        VelratoAppBase.prefs.getSharedPreferences().edit().putLong("profile.nr_likes", user.nrLikes).apply()
        VelratoAppBase.prefs.getSharedPreferences().edit().putLong("profile.nr_followers", user.nrFollowers).apply()
        VelratoAppBase.prefs.getSharedPreferences().edit().putLong("profile.nr_following", user.nrFollowing).apply()
        VelratoAppBase.prefs.getSharedPreferences().edit().putBoolean("profile.has_coach", user.hasCoach).apply()
        // The metrics the user tracks, as picked on another device; none sent keeps the ones picked here.
        if (user.selectedMetrics.isNotEmpty()) {
            VelratoAppBase.prefs.setTrackedBodyMetricTypes(user.selectedMetrics)
        }

        // An existing session id is never overwritten, and nothing is written while
        // "dev.act_as_user" is set.
        if (!loggedInAsDifferentUser) {
            if (!VelratoAppBase.prefs.hasSessionId()) {
                VelratoAppBase.prefs.setSessionId(user.sessionId)
            }
        }

        // putOrDash always writes the key, using "-" for null or empty input. putIfNotEmpty below
        // leaves the previous value in place instead.
        putOrDash("profile.fullname", user.fullName)
        putOrDash("profile.firstname", user.firstName)
        putOrDash("profile.lastname", user.lastName)
        putOrDash("profile.username", user.username)
        putOrDash("profile.username_url", user.usernameUrl)
        putOrDash("profile.birthdate", user.birthday)
        putIfNotEmpty("profile.city", user.city)
        putIfNotEmpty("profile.country", user.country)
        putIfNotEmpty("profile.timezone", user.timezone)

        // User's chosen content language could be empty, so use the current device language when it's empty.
        val contentLang = if (user.contentLanguage.isNullOrEmpty()) {
            // This falls back to the device's language code, for example "nl", rather than to "en"
            // as for the interface language.
            Locale.getDefault().language
        } else {
            user.contentLanguage.toString()
        }

        VelratoAppBase.prefs.getSharedPreferences().edit().putString("profile.content_lang", contentLang).apply()

        // Update the user's profile content languages, while keeping the current ordering intact (albeit minus any now
        // removed languages, and plus any new languages).
        val newProfileContentLanguages = user.contentLanguages
        // Previously stored languages keep their order, minus any no longer in the profile, and
        // new ones are appended in the profile's order. Stored [nl, en, de] and new [de, fr, en]
        // give [en, de, fr].
        val updatedStoredContentLanguages: LinkedHashSet<String> = LinkedHashSet()
        val addedContentLanguages: LinkedHashSet<String> = LinkedHashSet()
        val storedContentLanguages = VelratoAppBase.prefs.getContentLanguages()

        // Filter out removed content languages, add the languages that were already stored earlier.
        for (language in storedContentLanguages) {
            if (newProfileContentLanguages.contains(language)) {
                updatedStoredContentLanguages.add(language)
            }
        }

        // Filter out any existing languages, add the newly added languages.
        for (language in newProfileContentLanguages) {
            if (!storedContentLanguages.contains(language)) {
                addedContentLanguages.add(language)
            }
        }

        // Bind the new content languages together, while keeping the correct order.
        val newStoredContentLanguages = LinkedHashSet<String>()
        newStoredContentLanguages.addAll(updatedStoredContentLanguages)
        newStoredContentLanguages.addAll(addedContentLanguages)

        VelratoAppBase.prefs.setContentLanguages(newStoredContentLanguages)

        // save club-user relation in prefs and record the user's primary club id
        val clubIds = user.clubIds
        // The primary club comes from the member clubs only without coaching features; otherwise
        // it is taken from the coach clubs further down.
        if (clubIds.isNotEmpty()) {
            if (!userDetails.hasCoachingFeatures) {
                storePrimaryClubId(clubIds)
            }
            val clubString = joinClubIds(clubIds)
            VelratoAppBase.prefs.getSharedPreferences().edit().putString("profile.clubs", clubString).apply()
        } else {
            // Having no clubs clears the primary club, the club list and every "feature." and
            // "member." key, so no earlier club's data survives.
            VelratoAppBase.prefs.getSharedPreferences().edit().remove("profile.primary_club").apply()
            VelratoAppBase.prefs.getSharedPreferences().edit().remove("profile.clubs").apply()
            VelratoAppBase.clearPrimaryClubPrefs() // throw away any old member info
            VelratoPrefs.removeKeysWithPrefix(VelratoAppBase.prefs.getSharedPreferences(), "feature.")
            VelratoPrefs.removeKeysWithPrefix(VelratoAppBase.prefs.getSharedPreferences(), "member.")
        }

        // save the ids of clubs that the user is an admin for
        VelratoAppBase.prefs.getSharedPreferences().edit().remove("profile.admin_clubs").apply()
        val adminclubIds = user.adminClubIds
        if (adminclubIds.isNotEmpty()) {
            val adminclubString = joinClubIds(adminclubIds)
            VelratoAppBase.prefs.getSharedPreferences().edit().putString("profile.admin_clubs", adminclubString).apply()
        }

        // save the ids of clubs that the user is a coach for
        VelratoAppBase.prefs.getSharedPreferences().edit().remove("profile.coach_clubs").apply()
        val coachClubIds = user.coachClubIds
        if (coachClubIds.isNotEmpty()) {
            if (userDetails.hasCoachingFeatures) {
                storePrimaryClubId(coachClubIds)
            }
            val clubString = joinClubIds(coachClubIds)
            VelratoAppBase.prefs.getSharedPreferences().edit().putString("profile.coach_clubs", clubString).apply()
        }

        // save the ids of clubs that the user is an employee for
        VelratoAppBase.prefs.getSharedPreferences().edit().remove("profile.employee_clubs").apply()
        val employeeClubIds = user.employeeClubIds
        if (employeeClubIds.isNotEmpty()) {
            val employeeClubString = joinClubIds(employeeClubIds)
            VelratoAppBase.prefs.getSharedPreferences().edit().putString("profile.employee_clubs", employeeClubString).apply()
        }

        // only store profile pic path if the new one is a valid one!
        VelratoAppBase.prefs.getSharedPreferences().edit().remove("profile.avatar").apply()
        // A null, empty or whitespace-only path leaves the key absent, since it was removed just
        // above.
        if (!user.avatarPath.isNullOrEmpty() && TextUtils.getTrimmedLength(user.avatarPath) > 0) {
            VelratoAppBase.prefs.getSharedPreferences().edit().putString("profile.avatar", user.avatarPath).apply()
        }
        // only store cover image if the new one is a valid one!
        VelratoAppBase.prefs.getSharedPreferences().edit().remove("profile.coverimg").apply()
        if (!user.coverImagePath.isNullOrEmpty() && TextUtils.getTrimmedLength(user.coverImagePath) > 0) {
            VelratoAppBase.prefs.getSharedPreferences().edit().putString("profile.coverimg", user.coverImagePath).apply()
        }

        // time of this profile update
        val now = System.currentTimeMillis()
        // This is the device clock at the moment of saving, unlike "profile.lastmodified", which
        // comes from the user object.
        VelratoAppBase.prefs.getSharedPreferences().edit().putLong("profile.lastupdate", now).apply()
        // The user info now stands in the prefs in the form that UserFindSubscriber reads back (version 2).
        VelratoAppBase.prefs.getSharedPreferences().edit().putInt("profile.user_info_version", 2).apply()

        // delete all old club members, then insert the fresh club members
        Helpers.subscribeLoggingErrors(DeleteClubMembersByUserId(user).toSingle())
        val clubMembers = user.clubMembers
        Helpers.subscribeLoggingErrors(InsertClubMembers(clubMembers).toSingle())

        // store local member info in prefs (null when no member matches)
        val clubMember = clubMembers.firstOrNull { it.userId.toLong() == VelratoAppBase.prefs.userId.toLong() }
        clubMemberInteractor.updatePrefs(clubMember)

        // This always counts as a single item, whatever the number of preferences or club members
        // written.
        return 1
    }

    /**
     * Every id is wrapped in pipes, so [3, 17] becomes "|3|17|" and a lookup for "|7|" cannot
     * match "|17|". An empty list gives "|".
     */
    fun joinClubIds(clubIds: List<Int>): String {
        val clubString = StringBuilder().append('|')
        for (clubId in clubIds) {
            clubString.append(clubId).append('|')
        }
        return clubString.toString()
    }

    fun putOrDash(preferenceName: String, preferenceValue: String?) {
        // Null and empty strings are treated the same and both stored as "-".
        if (preferenceValue.isNullOrEmpty()) {
            VelratoAppBase.prefs.getSharedPreferences().edit().putString(preferenceName, "-").apply()
        } else {
            VelratoAppBase.prefs.getSharedPreferences().edit().putString(preferenceName, preferenceValue).apply()
        }
    }

    fun putIfNotEmpty(preferenceName: String, preferenceValue: String?) {
        // Null or empty input writes nothing, so any earlier value under this key is kept.
        if (!preferenceValue.isNullOrEmpty()) {
            VelratoAppBase.prefs.getSharedPreferences().edit().putString(preferenceName, preferenceValue).apply()
        }
    }

    /**
     * Given a list of clubIds, determine the primary clubId for the user and save it to the prefs.
     * If no primary club is stored yet, or the stored one is not in the list, the first clubId is picked.
     * @param clubIds The list of clubIds.
     */
    fun storePrimaryClubId(clubIds: List<Int>) {
        val storedClubMissing = !clubIds.contains(VelratoAppBase.prefs.primaryClubId.toInt())
        if (!VelratoAppBase.prefs.hasPrimaryClubId() || storedClubMissing) {
            // clubIds must not be empty, or this index throws; both callers check isNotEmpty
            // first.
            val primaryClubId = clubIds[0].toLong()
            VelratoAppBase.prefs.getSharedPreferences().edit().putLong("profile.primary_club", primaryClubId).apply()
        }
    }
}
