/*
 * Builds one ActivityBrowserItem from the cursor's current row, reusing the inherited
 * ActivityItemMapper column readers and overriding only the set description, which here comes from
 * the musc_prim column.
 */
package velrato.android.ui.activity.presentation.screen.activity.browser.model

import android.database.Cursor
import velrato.android.common.data.Mapper
import velrato.android.common.data.db.CursorHelper
import velrato.android.ui.activity.presentation.widget.activity.listitem.ActivityItemMapper
import velrato.android.virtuagym.pro.nextlevelme.R
import javax.inject.Inject

class ActivityBrowserItemMapper @Inject constructor() :
    ActivityItemMapper(), Mapper.CursorMapper<ActivityBrowserItem> {

    /**
     * A null from CursorHelper becomes an empty string, because the item's subtitle parameter is
     * non-null.
     */
    override fun getSetDescription(cursor: Cursor) =
        CursorHelper.getString(cursor, "musc_prim") ?: ""

    /**
     * Every item gets the same default drawable as its thumbnail fallback, whatever the row holds.
     */
    override fun fromCursor(cursor: Cursor) = ActivityBrowserItem(
        getActivityDefinitionId(cursor),
        getThumbnail(cursor),
        R.drawable.ic_activity_default,
        getName(cursor),
        getSetDescription(cursor),
        getEquipment(cursor),
        isPro(cursor)
    )
}
