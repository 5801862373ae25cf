/*
 * Asynchronous transaction that removes every row of custom_home_screen_settings, passing null
 * where clause and arguments, and returns the number of rows deleted.
 */
package velrato.android.common.domain.db.customhomescreensettings.operation

import velrato.android.common.data.db.operation.AsyncDatabaseTransaction
import velrato.android.common.domain.db.customhomescreensettings.CustomHomeScreenSettingsTable

class DeleteAllCustomHomeScreenSettings : AsyncDatabaseTransaction() {

    override fun sumItems(): Int {
        return database.delete(CustomHomeScreenSettingsTable.TABLE_NAME, null, null)
    }

}
