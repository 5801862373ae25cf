/*
 * switchTo loads the club's row and its feature rows together and attaches the features to the
 * club. It then writes the primary-club id, the club and its home-screen settings to the
 * preferences, and last writes the user's membership of the club. Each step runs only after the
 * one before succeeds, and an error from any source ends the Single with that error. Because the
 * preference writes happen in the map step, a failing membership lookup leaves the new club
 * already saved.
 */
package velrato.android.common.domain.multiclub

import rx.Single
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.domain.db.clubfeatures.ClubFeatureTable
import velrato.android.common.data.analytics.FirebaseAnalyticsInteractor
import velrato.android.common.domain.db.club.ClubRepository
import velrato.android.common.domain.db.clubfeatures.ClubFeatureRepository
import velrato.android.common.domain.db.clubmember.ClubMemberInteractor
import velrato.android.common.domain.db.clubmember.ClubMemberRepository
import velrato.android.common.domain.db.customhomescreensettings.CustomHomeScreenSettingsRepository
import velrato.android.common.domain.model.club.Club
import velrato.android.common.domain.prefs.ClubPrefsDataMapper
import velrato.android.common.domain.prefs.IClubPrefsDataMapper
import javax.inject.Inject

/**
 * Makes a stored club the user's primary club: the club with its features goes to the preferences,
 * and so does the user's membership of it. Emits the club.
 */
class SwitchClub @Inject constructor() {

    /**
     * Filled by field injection; switchTo needs them set, or reading one throws.
     */
    @Inject lateinit var clubRepository: ClubRepository
    @Inject lateinit var clubFeatureRepository: ClubFeatureRepository
    @Inject lateinit var customHomeScreenSettingsRepository: CustomHomeScreenSettingsRepository
    @Inject lateinit var clubPrefsDataMapper: IClubPrefsDataMapper
    @Inject lateinit var clubMemberRepository: ClubMemberRepository
    @Inject lateinit var clubMemberInteractor: ClubMemberInteractor
    @Inject lateinit var firebaseAnalyticsInteractor: FirebaseAnalyticsInteractor

    fun switchTo(clubId: Long): Single<Club> {
        // Selects only the feature rows whose club id equals clubId.
        val featuresQuery = SqlQueryBuilder().from(ClubFeatureTable.TABLE)
            .where(ClubFeatureTable.COLUMN.CLUB_ID).equalTo(clubId).build()
        return Single.zip(clubRepository.selectOne(clubId), clubFeatureRepository.getClubFeatures(featuresQuery)) { club, features ->
                club.features = features
                club
            }
            .map { club ->
                VelratoAppBase.prefs.sharedPreferences.edit().putLong("profile.primary_club", clubId).apply()
                // saveClub runs after the features are attached, so they are saved with the club.
                // The home-screen settings are saved only when the injected mapper is the concrete
                // ClubPrefsDataMapper.
                clubPrefsDataMapper.saveClub(club)
                // The club's home screen look goes to the preferences with it, when the club has one.
                customHomeScreenSettingsRepository.findByClubId(clubId)?.let {
                    (clubPrefsDataMapper as? ClubPrefsDataMapper)?.saveHomeScreenSettings(it)
                }
                club
            }
            .flatMap { club ->
                clubMemberRepository.findByClubId(clubId).map { member ->
                    clubMemberInteractor.updatePrefs(member)
                    club
                }
            }
    }
}
