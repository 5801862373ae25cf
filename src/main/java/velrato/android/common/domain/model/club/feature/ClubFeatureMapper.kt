/*
 * Builds club features from database cursor rows and offers a list type that stamps a fixed club
 * id on the features added to it.
 */
package velrato.android.common.domain.model.club.feature

import android.database.Cursor
import velrato.android.common.data.Mapper
import velrato.android.common.data.db.CursorHelper
import velrato.android.common.data.db.InvalidCursorException
import velrato.android.logging.Logger
import javax.inject.Inject

class ClubFeatureMapper @Inject constructor() : Mapper(), Mapper.CursorMapper<ClubFeature> {

    /**
     * Reads the name, club_id and enabled columns of the current row; an unrecognised name is
     * logged and rethrown as InvalidCursorException, so callers get a cursor error rather than a
     * feature.
     */
    override fun fromCursor(cursor: Cursor): ClubFeature {
        try {
            val clubFeatureOption = ClubFeatureOption.fromString(CursorHelper.getString(cursor, "name"))
            return ClubFeature(
                option = clubFeatureOption,
                clubId = CursorHelper.getLong(cursor, "club_id"),
                isEnabled = CursorHelper.getBoolean(cursor, "enabled")
            )
        } catch (e: ClubFeatureOption.UnknownClubFeatureOption) {
            Logger.log(e)
            throw InvalidCursorException(e)
        }
    }

    inner class ClubFeatureList(val clubId: Int) : ArrayList<ClubFeature>() {

        override fun contains(element: ClubFeature) = super.contains(element)

        /**
         * Uses the list's own clubId for the new feature; the result is ArrayList.add's, which is
         * true.
         */
        fun addFeature(option: ClubFeatureOption, isEnabled: Boolean): Boolean {
            val feature = ClubFeature(option, clubId, isEnabled)
            return add(feature)
        }

        override fun indexOf(element: ClubFeature) = super.indexOf(element)

        override fun lastIndexOf(element: ClubFeature) = super.lastIndexOf(element)

        override fun remove(element: ClubFeature) = super.remove(element)
    }
}
