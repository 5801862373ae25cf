/*
 * Converts Banner between the API's JSON model, ContentValues for a banner row, and a Cursor row.
 * toContentValues and fromCursor use the same column names, so a banner that is written and read
 * back keeps its fields. The exceptions: a null id or a null number comes back as 0, and deleted
 * is stored as 1 or 0.
 */
package velrato.android.common.domain.model.banner

import android.content.ContentValues
import android.database.Cursor
import velrato.android.common.data.Mapper
import velrato.android.common.domain.api.banner.jsonmodel.BannerJsonModel
import javax.inject.Inject

/** Maps banners from their JSON models and to and from rows of the "banner" table. */
class BannerMapper @Inject constructor() : Mapper(),
    Mapper.JsonModelMapper<BannerJsonModel, Banner>,
    Mapper.ContentValuesMapper<Banner>,
    Mapper.CursorMapper<Banner> {

    /**
     * deleted becomes true only for 1. A JSON value of 0 or any other number gives false.
     */
    override fun toEntity(jsonModel: BannerJsonModel): Banner = Banner(
        jsonModel.id, jsonModel.title, jsonModel.image, jsonModel.link, jsonModel.app_link, jsonModel.app_link_data,
        jsonModel.valid_from, jsonModel.valid_till, jsonModel.club_id, jsonModel.target, jsonModel.deleted == 1,
        jsonModel.modified, jsonModel.created
    )

    override fun toEntities(jsonModels: List<BannerJsonModel>): List<Banner> = jsonModels.map { toEntity(it) }

    override fun toContentValues(entity: Banner): ContentValues = ContentValues().apply {
        put("id", entity.id)
        put("title", entity.title)
        put("image", entity.image)
        put("link", entity.link)
        put("app_link", entity.appLink)
        put("app_link_data", entity.appLinkData)
        put("valid_from", entity.validFrom)
        put("valid_till", entity.validTill)
        put("club_id", entity.clubId)
        put("target", entity.target)
        // This is written as 1 or 0, and fromCursor reads it back by comparing with 1.
        put("deleted", if (entity.isDeleted) 1 else 0)
        put("modified", entity.modified)
        put("created", entity.created)
    }

    override fun fromCursor(cursor: Cursor): Banner {
        // getColumnIndex gives -1 for a column the cursor does not have.
        fun index(column: String): Int = cursor.getColumnIndex(column)
        // A missing column or an SQL NULL gives null for text fields.
        fun string(column: String): String? = index(column).let { if (it < 0 || cursor.isNull(it)) null else cursor.getString(it) }
        // For numbers, a missing column or NULL gives 0. A row with no id therefore yields a
        // banner with id 0, and no valid_till yields 0.
        fun long(column: String): Long = index(column).let { if (it < 0 || cursor.isNull(it)) 0L else cursor.getLong(it) }
        return Banner(
            long("id"), string("title"), string("image"), string("link"), string("app_link"), string("app_link_data"),
            long("valid_from"), long("valid_till"), long("club_id"), string("target"), long("deleted") == 1L,
            long("modified"), long("created")
        )
    }
}
