/*
 * Asynchronous list transaction that stores each given CustomHomeScreenSettings with a replace, so
 * the unique club_id makes a club's new settings overwrite its old row. Each item is mapped to
 * column values, and its result counts as 1 when the write succeeds and 0 otherwise.
 */
package velrato.android.common.domain.db.customhomescreensettings.operation

import velrato.android.common.data.db.operation.AsyncDatabaseListTransaction
import velrato.android.common.domain.db.customhomescreensettings.CustomHomeScreenSettingsTable
import velrato.android.common.domain.model.club.customhomescreensettings.CustomHomeScreenSettings
import velrato.android.common.domain.model.club.customhomescreensettings.CustomHomeScreenSettingsMapper
import javax.inject.Inject

class ReplaceCustomHomeScreenSettings(settings: List<CustomHomeScreenSettings>) : AsyncDatabaseListTransaction<Any>(settings) {

    @Inject lateinit var mapper: CustomHomeScreenSettingsMapper

    init {
        mapper = CustomHomeScreenSettingsMapper()
    }

    override fun itemValue(item: Any): Int {
        // Items arrive typed as Any, so an item that is not a CustomHomeScreenSettings throws
        // ClassCastException here.
        val mapped = mapper.map(item as CustomHomeScreenSettings)
        // replace returns the new row id, or -1 on error, so this scores one item as 1 or 0.
        return if (database.replace(CustomHomeScreenSettingsTable.TABLE_NAME, null, mapped) > 0) 1 else 0
    }

}
