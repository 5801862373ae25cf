/*
 * Writes the on-demand video catalogue to the database by running a delete operation and then an
 * insert operation.
 */
package velrato.android.features.vod.domain.db

import velrato.android.common.data.db.DataMapper
import velrato.android.features.vod.domain.api.jsonmodel.VideoOnDemandVideoJsonModel
import velrato.android.features.vod.domain.db.operation.DeleteAllVideoOnDemandVideos
import velrato.android.features.vod.domain.db.operation.InsertVideoOnDemandVideos
import javax.inject.Inject

class VideoOnDemandDataMapper @Inject constructor() : DataMapper() {

    /** Replaces the stored catalogue with the given videos. */
    suspend fun replaceAll(videos: List<VideoOnDemandVideoJsonModel>) {
        // Deleting first makes the insert a full replacement, so videos missing from the new list
        // don't stay stored.
        DeleteAllVideoOnDemandVideos().execute()
        InsertVideoOnDemandVideos(videos).execute()
    }

    suspend fun deleteAll() = DeleteAllVideoOnDemandVideos().execute()
}
