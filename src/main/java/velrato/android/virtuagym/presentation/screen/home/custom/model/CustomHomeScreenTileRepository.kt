package velrato.android.virtuagym.presentation.screen.home.custom.model

import android.database.Cursor
import rx.Single
import velrato.android.common.data.db.MapCursorToEntitiesFunction
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.data.db.operation.SelectDatabaseOperation
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.db.navigationitem.NavigationItemTable
import javax.inject.Inject

/**
 * Reads the visible home screen tiles of the primary club, in their home screen order.
 */
class CustomHomeScreenTileRepository @Inject constructor() {

    @Inject
    lateinit var mapper: CustomHomeScreenItemMapper

    @Inject
    lateinit var userDetails: UserDetails

    fun findVisible(): Single<List<CustomHomeScreenTileItem>> {
        val builder = SqlQueryBuilder()
        builder.select("*")
        builder.from(NavigationItemTable.TABLE_NAME)
        builder.append(" WHERE ${NavigationItemTable.COLUMN_DELETED} = 0" +
            " AND ${NavigationItemTable.COLUMN_HOME_SCREEN_VISIBLE} = 1" +
            " AND ${NavigationItemTable.COLUMN_CLUB_ID} = ${userDetails.getPrimaryClubId()}")
        builder.orderBy(NavigationItemTable.COLUMN_HOME_SCREEN_ORDER)
        return SelectDatabaseOperation(builder.build()).toSingle()
            .map { it as Cursor }
            .map(MapCursorToEntitiesFunction(mapper))
    }
}
