/*
 * Calls the requester, the data mapper and the shared preferences in that order. The preferences
 * are written only after the database has been updated.
 */
package velrato.android.features.vod.domain.sync

import com.squareup.moshi.Moshi
import velrato.android.common.VelratoAppBase
import velrato.android.features.vod.domain.api.VideoOnDemandRequester
import velrato.android.features.vod.domain.api.jsonmodel.CategoryJsonModel
import velrato.android.features.vod.domain.api.jsonmodel.DifficultyJsonModel
import velrato.android.features.vod.domain.api.jsonmodel.EquipmentJsonModel
import velrato.android.features.vod.domain.api.jsonmodel.InstructorJsonModel
import velrato.android.features.vod.domain.db.VideoOnDemandDataMapper
import javax.inject.Inject

/**
 * Downloads the video catalogue and stores it, with the categories, difficulties, equipment and
 * instructors its videos name as the filter options; an empty answer keeps the stored ones.
 */
class DownloadVideoOnDemandContent @Inject constructor() {

    @Inject lateinit var videoOnDemandRequester: VideoOnDemandRequester
    @Inject lateinit var videoOnDemandDataMapper: VideoOnDemandDataMapper

    suspend fun download() {
        val videos = videoOnDemandRequester.getVideos()
        if (videos.isNotEmpty()) {
            // Runs before the preferences edit, so a database write that throws leaves the
            // previous option sets in place.
            videoOnDemandDataMapper.replaceAll(videos)
            val moshi = Moshi.Builder().build()
            // Each option is stored as its Moshi JSON string in a set, so duplicates collapse only
            // when two options serialize to identical text. Two videos with the same category JSON
            // give one entry, while the same ID with a different name gives two. Each video has a
            // single difficulty, so that list uses map, while the list properties are flattened.
            // apply saves to disk in the background and returns no result.
            VelratoAppBase.prefs.sharedPreferences.edit()
                .putStringSet("video_on_demand.category_options_json", videos.flatMap { it.category }.map(moshi.adapter(CategoryJsonModel::class.java)::toJson).toSet())
                .putStringSet("video_on_demand.difficulty_options_json", videos.map { it.difficulty }.map(moshi.adapter(DifficultyJsonModel::class.java)::toJson).toSet())
                .putStringSet("video_on_demand.equipment_options_json", videos.flatMap { it.equipment }.map(moshi.adapter(EquipmentJsonModel::class.java)::toJson).toSet())
                .putStringSet("video_on_demand.instructor_options_json", videos.flatMap { it.instructors }.map(moshi.adapter(InstructorJsonModel::class.java)::toJson).toSet())
                .apply()
        }
    }
}
