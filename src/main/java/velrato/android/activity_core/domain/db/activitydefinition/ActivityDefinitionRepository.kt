/*
 * Reads activity definitions from the local SQLite table. It builds SQL with SqlQueryBuilder and
 * turns the result cursor into ActivityDefinition objects through the injected mapper. The Rx
 * lookups both go through selectEntities, which runs the query as a Single. The club lookup is a
 * suspend function that runs its query and maps the cursor directly. The mapper is field-injected,
 * so it must be set before any query runs.
 */
package velrato.android.activity_core.domain.db.activitydefinition

import velrato.android.common.extensions.runSelect
import velrato.android.common.extensions.mapToEntities
import velrato.android.activity_core.domain.model.activitydefinition.ActivityDefinition
import velrato.android.activity_core.domain.model.activitydefinition.ActivityDefinitionMapper
import velrato.android.common.data.db.MapCursorToEntitiesFunction
import velrato.android.common.data.db.Repository
import velrato.android.common.data.db.operation.SelectDatabaseOperation
import velrato.android.common.data.db.SqlQueryBuilder
import javax.inject.Inject
import rx.Single
import rx.functions.Func1

class ActivityDefinitionRepository @Inject
constructor() : Repository<ActivityDefinition>() {
    @Inject
    lateinit var mapper: ActivityDefinitionMapper

    // Both remote-id lookups share this path, so changing the mapping here changes what either of
    // them emits.
    fun selectEntities(query: SqlQueryBuilder.SqlQuery): Single<List<ActivityDefinition>> {
        return SelectDatabaseOperation(query).toSingle().map(MapCursorToEntitiesFunction(mapper))
    }

    fun findByRemoteIds(activityDefinitionRemoteIds: List<Long>): Single<List<ActivityDefinition>> {
        return selectEntities(
                SqlQueryBuilder()
                        .selectAll()
                        .from(ActivityDefinitionTable.tableName)
                        .where(ActivityDefinitionTable.remoteIdColumn)
                        .inIds(activityDefinitionRemoteIds)
                        .build()
        )
    }

    fun findByRemoteId(definitionRemoteId: Long): Single<ActivityDefinition> {
        // If no row has the given remote id, it[0] throws and the Single emits that exception as
        // an error instead of a value. The remote-id column is UNIQUE, so at most one row can
        // match.
        val getFirst = Func1<List<ActivityDefinition>, ActivityDefinition> { it[0] }
        return selectEntities(
                SqlQueryBuilder()
                        .selectAll()
                        .from(ActivityDefinitionTable.tableName)
                        .where(ActivityDefinitionTable.remoteIdColumn)
                        .equalTo(definitionRemoteId)
                        .build()
        ).map(getFirst)
    }

    // Returns only rows whose club id is not null, mapped by the same mapper as the Rx lookups.
    suspend fun findAllFromClubs(): List<ActivityDefinition> {
        val query = SqlQueryBuilder()
                .selectAll()
                .from(ActivityDefinitionTable.tableName)
                .where(ActivityDefinitionTable.clubIdColumn)
                .isNotNull()
                .build()

        val cursor = query.runSelect()

        return cursor.mapToEntities(mapper)
    }
}
