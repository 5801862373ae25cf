/*
 * Downloads banners, parses the response into JSON models and maps those models to Banner
 * entities. It then writes them to the database, deleting flagged banners and inserting the rest.
 * The database step runs inside `runBlocking`, so the Rx thread running `map` waits until both the
 * delete and the insert have finished. Success goes to a subscriber built with the BANNER option,
 * and any failure goes to OnSyncError.
 */
package velrato.android.common.domain.sync.task.club

import velrato.android.common.data.api.jsonModel.MapJsonModelsToEntities
import velrato.android.common.data.json.ParseApiResponseToJsonModels
import velrato.android.common.domain.api.banner.jsonmodel.BannerJsonModel
import velrato.android.common.domain.api.banner.request.BannerApiRequestGet
import velrato.android.common.domain.model.banner.Banner
import velrato.android.common.domain.api.banner.requester.BannerRequester
import velrato.android.common.domain.db.banner.BannerDataMapper
import velrato.android.common.domain.db.banner.operation.DeleteBanners
import velrato.android.common.domain.db.banner.operation.InsertBanners
import velrato.android.common.domain.sync.CommonOnSuccessUpdateSyncTimestamp
import velrato.android.common.domain.sync.CommonSyncTimestampTracker
import velrato.android.common.domain.sync.OnSyncError
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.runBlocking
import rx.Single
import rx.SingleSubscriber
import javax.inject.Inject

class ClubBannerSyncTask @Inject constructor() : Single.OnSubscribe<Any> {

    @Inject lateinit var bannerRequester: BannerRequester
    @Inject lateinit var bannerDataMapper: BannerDataMapper

    override fun call(subscriber: SingleSubscriber<in Any>) {
        val timestampSubscriber = CommonOnSuccessUpdateSyncTimestamp(
            subscriber,
            "club banners sync task finished",
            CommonSyncTimestampTracker.Options.BANNER
        )
        val errorSubscriber = OnSyncError(subscriber)

        // The chain starts only when `call` subscribes, and each subscription sends a new request.
        bannerRequester.sendRequest(BannerApiRequestGet())
            .map(ParseApiResponseToJsonModels(bannerRequester.bannerApiResponseParser))
            .map(MapJsonModelsToEntities<BannerJsonModel, Banner>(bannerRequester.bannerMapper))
            .map { banners ->
                // Deleted banners are removed and the others inserted, both running concurrently
                runBlocking {
                    // `filter` and `filterNot` split the list, so each banner ends up in exactly
                    // one of the two lists. For example, three banners with one flagged deleted
                    // give one delete and two inserts.
                    val deleteBanners = banners.filter { banner -> banner.isDeleted }
                    val insertBanners = banners.filterNot { banner -> banner.isDeleted }
                    // Both `async` blocks are children of the `runBlocking` scope. If one throws,
                    // the scope is cancelled and `runBlocking` rethrows, which sends the error to
                    // errorSubscriber.
                    val deleteBannersDeferred = async {
                        DeleteBanners(deleteBanners).execute()
                    }
                    val insertBannerDeferred = async {
                        InsertBanners(insertBanners).execute()
                    }
                    // The list of both results becomes the value passed to the success subscriber.
                    awaitAll(deleteBannersDeferred, insertBannerDeferred)
                }
            }
            .subscribe(timestampSubscriber, errorSubscriber)
    }
}
