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

    /** Replaces the features of each of [clubs]; emits the rows written. */
    fun replace(clubs: List<velrato.android.common.domain.model.club.Club>): rx.Single<Int> =
        velrato.android.common.domain.db.clubfeatures.operation.ReplaceClubFeaturesForClubs(clubs).toSingle().map { (it as Number).toInt() }

    /**
     * Stores the features that any stored club enables, with amount_of_fitness_clubs when one of them is a fitness
     * club (SyncPermissionInteractor.isFitnessClubSyncAllowed reads it).
     */
    fun updateEnabledByAnyClub(): rx.Single<Unit> {
        val columns = ClubFeatureOption.values().joinToString(", ") { countEnabledColumn(it) }
        val sql = "select (select count(*) from club where ifnull(is_nonfitness, 0) = 0) as amount_of_fitness_clubs, " +
                "$columns from ${ClubFeatureTable.TABLE}"
        return velrato.android.common.data.db.operation.RawDatabaseOperation(sql).toSingle()
            .map { ClubFeatureSelectFunction(this).call(it as android.database.Cursor) }
            .map(ClubFeatureUpdateEnabledFunction(this))
    }
}
