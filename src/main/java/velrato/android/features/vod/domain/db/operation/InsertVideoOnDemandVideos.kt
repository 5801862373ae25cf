package velrato.android.features.vod.domain.db.operation

import android.content.ContentValues

import velrato.android.common.data.db.operation.AsyncDatabaseListTransaction
import velrato.android.common.injection.CommonInjector
import velrato.android.features.vod.domain.api.jsonmodel.CategoryJsonModel
import velrato.android.features.vod.domain.api.jsonmodel.VideoOnDemandVideoJsonModel
import velrato.android.features.vod.domain.db.VideoOnDemandVideoTable
import velrato.android.features.vod.domain.model.VideoWorkoutVodItemMapper
import velrato.android.features.vod.injection.component.DaggerVideoWorkoutDatabaseOperationComponent

import javax.inject.Inject

class InsertVideoOnDemandVideos(videos: List<VideoOnDemandVideoJsonModel>) :
    AsyncDatabaseListTransaction<VideoOnDemandVideoJsonModel>(videos) {

    @Inject
    lateinit var mapper: VideoWorkoutVodItemMapper

    /**
     * Injection runs in the constructor, so mapper is set before any insertItem call.
     */
    init {
        DaggerVideoWorkoutDatabaseOperationComponent.builder()
            .applicationComponent(CommonInjector.get())
            .build()
            .inject(this)
    }

    /**
     * replace() returns the new row ID or -1 on failure, so each item adds 1 or 0 to the total.
     */
    override fun itemValue(item: VideoOnDemandVideoJsonModel): Int {
        val element = item.toContentValues()
        return if (database.replace(VideoOnDemandVideoTable.TABLE_NAME, null, element) > 0) 1 else 0
    }

    private fun VideoOnDemandVideoJsonModel.toContentValues(): ContentValues {
        return ContentValues().apply {
            put("remote_id", ID)
            put("name", name)
            put("description", description)
            put("duration", duration)
            put("calories", calories)
            put("thumb_url", images.thumb)
            // Everything searchable goes into one space-joined text. An empty list still adds its
            // empty part, so spaces can repeat.
            val searchFieldPartsList = listOf(
                    name,
                    description,
                    focus.joinToString(" ", transform = { it.title }),
                    category.joinToString(" ", transform = { it.title }),
                    equipment.joinToString(" ", transform = { it.title }),
                    instructors.joinToString(" ", transform = { "${it.firstName} ${it.lastName}" })
            )
            put(VideoOnDemandVideoTable.SEARCH_FIELD, searchFieldPartsList.joinToString(" "))
            put(VideoOnDemandVideoTable.DIFFICULTY_ID, difficulty.ID)
            // Category 158 is left out of the stored category ids
            put("category_ids", category
                    .filterNot { it.ID == 158 }
                    .sortedWith(compareBy<CategoryJsonModel>({ it.sortFirst }, { it.sortLast }))
                    .joinToString(",", transform = { "${it.ID}" }))
            put("equipment_ids", mapper.toStringIds(equipment))
            put("instructor_ids", mapper.toStringIds(instructors))
        }
    }
}
