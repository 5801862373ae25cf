/*
 * Merges food definitions into the food_definition table, matching them by remote id. call wraps
 * the list in a Transaction, and AsyncDatabaseListTransaction asks itemValue for each item.
 * itemValue looks up the stored edit time and then inserts, updates or skips the item. The
 * Single's value is cast to Number and converted to Int.
 */
package velrato.android.common.domain.db.fooddefinition.operation

import rx.Single
import rx.functions.Func1
import velrato.android.common.data.db.operation.AsyncDatabaseListTransaction
import velrato.android.common.domain.db.fooddefinition.FoodDefinitionRepository
import velrato.android.common.domain.model.fooddefinition.FoodDefinition
import velrato.android.common.domain.model.fooddefinition.FoodDefinitionMapper
import javax.inject.Inject

/**
 * Stores each definition unless a local copy with the same remote id was edited at the same time
 * or later. Emits the number of rows written. Used as a step of an Rx chain
 * (`.flatMap(insertIfNewer)`).
 */
class InsertFoodDefinitionsIfNewer @Inject constructor() : Func1<List<FoodDefinition>, Single<Int>> {

    override fun call(definitions: List<FoodDefinition>): Single<Int> =
        Transaction(definitions).toSingle().map { (it as Number).toInt() }

    private class Transaction(definitions: List<FoodDefinition>) : AsyncDatabaseListTransaction<FoodDefinition>(definitions) {

        private val mapper = FoodDefinitionMapper()

        override fun itemValue(item: FoodDefinition): Int {
            // Without a remote id no stored row can be matched, so the item is skipped and counts
            // 0.
            val remoteId = item.remoteId ?: return 0
            val cursor = database.query(
                FoodDefinitionRepository.TABLE, arrayOf("timestamp_edit"), "id = ?", arrayOf(remoteId), null, null, null, "1"
            )
            // storedEdit stays null when no row has this remote id. The use block closes the
            // cursor before any write starts.
            val storedEdit: Long? = cursor.use { if (it.moveToFirst()) it.getLong(0) else null }
            val values = mapper.toContentValues(item)
            // id and timestamp_edit are put after the mapper's values, so these two values are the
            // ones written whatever toContentValues put in.
            values.put("id", remoteId)
            values.put("timestamp_edit", item.timestampEdit.millis)
            // Example: with 1000 stored, an item edited at 1500 updates the row; an item edited at
            // 1000 or 900 returns 0 and the local copy stays. Equal times keep the local copy.
            return when {
                // SQLiteDatabase.insert returns -1 on failure, so a failed insert counts 0 instead
                // of 1.
                storedEdit == null -> if (database.insert(FoodDefinitionRepository.TABLE, null, values) >= 0) 1 else 0
                item.timestampEdit.millis > storedEdit -> database.update(FoodDefinitionRepository.TABLE, values, "id = ?", arrayOf(remoteId))
                else -> 0
            }
        }
    }
}
