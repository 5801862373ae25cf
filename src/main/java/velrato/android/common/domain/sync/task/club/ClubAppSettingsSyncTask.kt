/*
 * Looks up stored clubs that have the custom home screen feature enabled and, only if at least one
 * exists, downloads the club app settings and hands them to ReplaceClubAppSettings. Work starts
 * when an RxJava Single subscribes and `call` runs. `call` builds a join query, runs it through
 * ClubRepository and chains SyncIfAny with flatMap. Success goes to a subscriber built with the
 * CLUB_APP_SETTINGS option, and any error in the chain goes to OnSyncError.
 */
package velrato.android.common.domain.sync.task.club

import velrato.android.common.data.api.jsonModel.MapJsonModelsToEntities
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.data.json.ParseApiResponseToJsonModels
import velrato.android.common.domain.api.clubsettings.request.ClubAppSettingsApiRequestGet
import velrato.android.common.domain.api.clubsettings.requester.ClubAppSettingsRequester
import velrato.android.common.domain.db.club.ClubRepository
import velrato.android.common.domain.model.club.feature.ClubFeatureOption
import velrato.android.common.domain.sync.CommonOnSuccessUpdateSyncTimestamp
import velrato.android.common.domain.sync.CommonSyncTimestampTracker
import velrato.android.common.domain.sync.OnSyncError
import rx.Single
import rx.SingleSubscriber
import rx.functions.Func1
import javax.inject.Inject

class ClubAppSettingsSyncTask @Inject constructor() : Single.OnSubscribe<Any> {

    @Inject lateinit var clubRepository: ClubRepository
    @Inject lateinit var clubAppSettingsRequester: ClubAppSettingsRequester
    @Inject lateinit var replaceClubAppSettings: ReplaceClubAppSettings

    override fun call(subscriber: SingleSubscriber<in Any>) {

        // Both subscribers wrap the same outer subscriber, so the Single finishes through exactly
        // one of them.
        val timestampSubscriber = CommonOnSuccessUpdateSyncTimestamp(subscriber,
            "club app settings downloaded : sync task finished",
            CommonSyncTimestampTracker.Options.CLUB_APP_SETTINGS
        )
        val errorSubscriber = OnSyncError(subscriber)

        // The result is the join condition "club.id = club_feature.club_id", which pairs each club
        // row with its feature rows.
        val query = String.format(
            "%s.%s = %s.%s",
            "club",
            "id",
            "club_feature",
            "club_id"
        )
        // Clubs that have the custom home screen feature enabled
        val qb = SqlQueryBuilder()
        qb.select("club.*")
        qb.from("club")
        qb.innerJoin("club_feature")
        qb.on(query)
        qb.where("club_feature.name")
        // The join and these filters keep a club only if it has a feature row with this name and
        // enabled stored as 1.
        qb.equalTo(ClubFeatureOption.CUSTOM_HOME_SCREEN)
        qb.and("club_feature.enabled")
        qb.equalTo(1)

        // The query result always passes through SyncIfAny, so an empty result still ends in the
        // success subscriber.
        clubRepository.select(qb.build())
            .flatMap(SyncIfAny())
            .subscribe(timestampSubscriber, errorSubscriber)
    }

    // Downloads and replaces the app settings only when at least one club was found
    internal inner class SyncIfAny : Func1<List<*>, Single<*>> {

        override fun call(clubs: List<*>): Single<*> {
            // Emitting 0 for an empty list skips the network call but still completes the chain
            // successfully. Otherwise the response is parsed into JSON models, mapped to entities
            // and passed to ReplaceClubAppSettings.
            return if (clubs.isEmpty()) Single.just(0)
            else clubAppSettingsRequester.sendRequest(ClubAppSettingsApiRequestGet())
                .map(ParseApiResponseToJsonModels(clubAppSettingsRequester.apiResponseParser))
                .map(MapJsonModelsToEntities(clubAppSettingsRequester.mapper))
                .flatMap(replaceClubAppSettings)
        }
    }
}
