package velrato.android.common.domain.db.clubfeatures

import velrato.android.common.data.db.DataMapper
import velrato.android.common.domain.model.club.feature.ClubFeatureOption
import javax.inject.Inject

/**
 * Builds SQL fragments for club feature queries.
 */
class ClubFeatureDataMapper @Inject constructor() : DataMapper() {

    // Selects the number of clubs that have the given feature enabled, as a column named after the feature.
    fun countEnabledColumn(option: ClubFeatureOption): String {
        // count() skips nulls, so only rows matching both the name and enabled = 1 add one; e.g.
        // three clubs with the option, two enabled, gives 2.
        return "count" +
                "(case " +
                "when ${ClubFeatureTable.TABLE}.${ClubFeatureTable.COLUMN.NAME} = '${option.name}' " +
                "AND ${ClubFeatureTable.TABLE}.${ClubFeatureTable.COLUMN.ENABLED} = 1 " +
                "then 1 else null end) as ${option.name}"
    }

    companion object {}
}
