/*
 * Loads the home screen banners of the user's club from the local database as an Rx Single. When
 * the user is logged in, it builds a SELECT over the banner table and keeps only rows that are not
 * deleted, have an image, belong to the user's club or its stored superclub, and are valid at the
 * current time. The rows come newest first and become ClubBannerItem objects through the
 * repository's mapper. When the user is logged out it emits an empty list, and both branches pass
 * through subscribeOnIoObserveOnMain.
 */
package velrato.android.virtuagym.presentation.screen.home.custom.model

import velrato.android.common.extensions.subscribeOnIoObserveOnMain
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.db.MapCursorToEntitiesFunction
import velrato.android.common.data.db.operation.SelectDatabaseOperation
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import android.database.Cursor
import rx.Single
import javax.inject.Inject

class ClubBannerWidgetRetrieveInteractor @Inject constructor() {

    @Inject lateinit var repository: ClubBannerWidgetItemRepository
    @Inject lateinit var userDetails: UserDetails

    fun getBanners(): Single<List<ClubBannerItem>> {
        return when {
            userDetails.isLoggedIn -> {
                val builder = SqlQueryBuilder()
                builder.select("id", "title", "image", "link", "app_link", "app_link_data")
                builder.from("banner")
                val now = Timestamp.now().getMillis()
                val clubId = repository.userDetails.clubId
                // 0 is the default when no superclub is stored, and only a value above 0 widens
                // the club filter.
                val superClubId = VelratoAppBase.prefs.sharedPreferences.getLong("primary_club.superclub_id", 0L)
                // Banners of the superclub are included when the primary club has one
                val superClubCondition = if (superClubId > 0L) "OR club_id = $superClubId" else ""
                // A NULL bound is open and both bounds are inclusive, so now=1000 with
                // valid_from=1000 and valid_till NULL passes; in SQLite 'deleted IS NOT 1' also
                // keeps rows whose deleted is NULL.
                builder.raw("  WHERE deleted IS NOT 1 AND image IS NOT NULL AND (club_id = $clubId $superClubCondition)" +
                    " AND (valid_from IS NULL OR $now >= valid_from) AND (valid_till IS NULL OR $now <= valid_till)")
                builder.orderBy("created DESC")
                SelectDatabaseOperation(builder.build()).toSingle()
                    .map { it as Cursor }
                    .map(MapCursorToEntitiesFunction(repository.mapper))
                    .subscribeOnIoObserveOnMain()
            }
            else -> Single.just(emptyList<ClubBannerItem>()).subscribeOnIoObserveOnMain()
        }
    }
}
