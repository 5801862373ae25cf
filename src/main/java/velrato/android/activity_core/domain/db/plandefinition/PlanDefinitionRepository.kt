/*
 * Reads plan definitions from the local plan table and turns cursors into PlanDefinition entities
 * or counts. The largest part builds a raw SQL string from a WorkoutFilter. It first decides which
 * sources apply (the user's own plans, platform plans and club plans) and loads the club ids from
 * club_subscribed_content. It then appends AND clauses for search words, sources, equipment,
 * difficulty, goal, duration, times per week, privacy and ids, followed by ordering and a limit.
 * selectFiltered and selectCount run that string through RawDatabaseOperation and map the cursor
 * either to entities or to a count, while the other lookups build SqlQueryBuilder queries and go
 * through select or the suspend runSelect/mapToEntities helpers. The injected fields are lateinit,
 * so they must be set before any method that uses them is called.
 */
package velrato.android.activity_core.domain.db.plandefinition

import android.database.Cursor
import velrato.android.common.extensions.runSelect
import velrato.android.common.extensions.mapToEntities
import velrato.android.activity_core.data.workout.WorkoutFilter
import velrato.android.activity_core.domain.db.activity.ActivityRepository
import velrato.android.activity_core.domain.model.plandefinition.PlanDefinition
import velrato.android.activity_core.domain.model.plandefinition.PlanDefinitionMapper
import velrato.android.common.data.db.CursorHelper
import velrato.android.common.data.db.MapCursorToEntitiesFunction
import velrato.android.common.data.db.Repository
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.data.db.operation.RawDatabaseOperation
import velrato.android.common.data.db.operation.SelectDatabaseOperation
import velrato.android.common.domain.db.clubsubscribedcontent.ClubSubscribedContentRepository
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.domain.model.clubsubscribedcontent.SubscribedContent
import velrato.android.common.domain.model.clubsubscribedcontent.SubscribedContentType
import rx.Single
import rx.functions.Func1
import javax.inject.Inject

class PlanDefinitionRepository @Inject constructor() : Repository<PlanDefinition>() {

    @Inject
    lateinit var planDefinitionMapper: PlanDefinitionMapper

    @Inject
    lateinit var activityRepository: ActivityRepository

    /**
     * Its platform and club switches decide which sources buildQuery adds when the filter is not
     * limited to the user's own plans.
     */
    @Inject
    lateinit var clubFeatures: ClubFeatures

    @Inject
    lateinit var subscribedContentRepository: ClubSubscribedContentRepository

    /**
     * Reads the column labelled count(distinct null) from the first row, or returns 0 when there
     * is no row; it closes the cursor itself.
     */
    inner class GetCount : Func1<Cursor, Int> {
        override fun call(cursor: Cursor): Int {
            var count = 0
            if (cursor.moveToFirst()) {
                count = CursorHelper.getInt(cursor, "count(distinct null)")
            }
            cursor.close()
            return count
        }
    }

    /**
     * Gives one past the highest ord, so a max of 7 gives 8 and a first plan's 0 gives 1. With no plan (no row, or a
     * NULL max) it gives 0.
     */
    inner class GetNextPlanDefinitionOrder : Func1<Cursor, Int> {
        override fun call(cursor: Cursor): Int {
            var order = 0
            if (cursor.moveToFirst() && !cursor.isNull(0)) {
                order = 1 + CursorHelper.getInt(cursor, String.format("max(%s)", "ord"))
            }
            cursor.close()
            return order
        }
    }

    /**
     * Every result excludes rows flagged deleted and circuit-training rows, and is sorted by name
     * without regard to case; resultType picks between a full row select and a single COUNT
     * column.
     */
    fun buildQuery(
        workoutFilter: WorkoutFilter,
        maxAmountOfItems: Int?,
        resultType: WorkoutQueryBuilder.ResultType
    ): String {
        // The user's own plans are always a source. With showOnlyCreatedByMe only this source
        // remains, so the source clause is just is_mine = 1.
        val workoutTypes = setOf(WorkoutQueryBuilder.WorkoutType.CREATED_BY_USER).toMutableSet()
        var clubIds: Set<Long> = emptySet()

        if (!workoutFilter.showOnlyCreatedByMe) {
            if (clubFeatures.isPlatformContentEnabled()) {
                workoutTypes.add(WorkoutQueryBuilder.WorkoutType.PLATFORM)
            }

            if (clubFeatures.isClubContentEnabled()) {
                workoutTypes.add(WorkoutQueryBuilder.WorkoutType.CLUB)

                // Clubs of the user plus the clubs whose workouts the user's club subscribed to
                val contentRepository = subscribedContentRepository
                val contentType = SubscribedContentType.WORKOUTS
                // A LinkedHashSet keeps insertion order and drops duplicates, so a subscribed club
                // equal to the primary club appears once. Example: primary club 12, parent 0
                // (skipped because it is not > 0) and subscriptions to 12 and 30 give clubid IN
                // (12, 30).
                val clubIdsWithContent = LinkedHashSet<Long>()
                clubIdsWithContent.add(contentRepository.userDetails.getPrimaryClubId())
                if (contentRepository.userDetails.getParentClubId() > 0L) {
                    clubIdsWithContent.add(contentRepository.userDetails.getParentClubId())
                }
                // Only subscriptions held by the primary club for workout content are read; the
                // parent club's subscriptions are not looked up.
                val sql = SqlQueryBuilder().selectAll()
                    .from("club_subscribed_content")
                    .where("content_type")
                    .equalTo(contentType.technicalValue)
                    .and("club_id")
                    .equalTo(contentRepository.userDetails.getPrimaryClubId())
                    .build()
                    .sql
                val subscribedContents: List<SubscribedContent> =
                    contentRepository.query(sql, contentRepository.mapper)
                for (content in subscribedContents) {
                    clubIdsWithContent.add(content.contentClubId)
                }
                clubIds = clubIdsWithContent
            }
        }

        // The builder serves here as a holder of filter values. Apart from the equipment clauses,
        // the SQL text below is written in this method from the builder's fields.
        val builder = WorkoutQueryBuilder(resultType).apply {
            this.searchQuery = workoutFilter.searchQuery
            this.equipmentKeys = workoutFilter.includeEquipment
                .map { it.key }
                .toSet()
            this.workoutTypes = workoutTypes
            this.clubIdsForClubsWorkoutType = clubIds
            this.goals = workoutFilter.goals
            this.difficulties = workoutFilter.difficulties
            this.durationOption = workoutFilter.duration

            // When no limit is passed, the builder keeps its own limit; a null there means no
            // LIMIT clause is written.
            if (maxAmountOfItems != null) {
                limit = maxAmountOfItems
            }
        }

        val sqlBuilder = StringBuilder()
        when (builder.resultType) {
            WorkoutQueryBuilder.ResultType.COUNT -> sqlBuilder.append("SELECT COUNT(0) AS count")
            WorkoutQueryBuilder.ResultType.PLAN_DEFINITION -> sqlBuilder.append("SELECT *")
            else -> {}
        }
        sqlBuilder.append(" FROM plan AS def")
        sqlBuilder.append(" WHERE deleted = 0")

        // Every word of the search query has to match the equipment, description or name
        val searchQuery = builder.searchQuery
        val andQuery = StringBuilder()
        if (!searchQuery.isNullOrEmpty()) {
            // Punctuation, including the single quote, is removed because each word is placed
            // inside a quoted LIKE pattern. Example: "leg, day" becomes the words leg and day, and
            // each word must match equipment, descr or name. A query that strips down to nothing
            // still yields one empty word, whose '%%' pattern matches any non-null value.
            val escapedFilter = Regex("[!@#\$%^&*(),.?\":{}|<>']").replace(searchQuery, "")
            val words = escapedFilter.split(Regex("\\s+"))
            if (words.isNotEmpty()) {
                andQuery.append(" AND (")
                words.forEachIndexed { index, word ->
                    if (index > 0) {
                        andQuery.append(" AND ")
                    }
                    andQuery.append("(")
                    andQuery.append("equipment LIKE '%$word%'")
                    andQuery.append(" OR ")
                    andQuery.append("descr LIKE '%$word%'")
                    andQuery.append(" OR ")
                    andQuery.append("name LIKE '%$word%'")
                    andQuery.append(")")
                }
                andQuery.append(") ")
            }
        }
        sqlBuilder.append(andQuery.toString())

        // Sources are ORed inside one bracket in insertion order (user, platform, club). Example:
        // user plus platform gives AND (is_mine = 1 OR clubid IS NULL AND is_custom = 0 ). Because
        // AND binds tighter than OR, the two platform conditions stay together.
        val workoutTypeQuery = if (builder.workoutTypes.isEmpty()) {
            ""
        } else {
            val andWorkoutType = StringBuilder(" AND (")
            builder.workoutTypes.forEachIndexed { index, type ->
                if (index > 0) {
                    andWorkoutType.append(" OR ")
                }
                if (type == WorkoutQueryBuilder.WorkoutType.CLUB) {
                    andWorkoutType.append("(")
                    andWorkoutType.append("clubid IN (" + builder.clubIdsForClubsWorkoutType.joinToString() + ")")
                    andWorkoutType.append(" )")
                } else if (type == WorkoutQueryBuilder.WorkoutType.CREATED_BY_USER) {
                    andWorkoutType.append("is_mine = 1")
                } else if (type == WorkoutQueryBuilder.WorkoutType.PLATFORM) {
                    andWorkoutType.append("clubid IS NULL AND is_custom = 0")
                }
            }
            andWorkoutType.append(" )").toString()
        }
        sqlBuilder.append(workoutTypeQuery)

        // The same builder helper writes both clauses; its second argument is true for equipment
        // that must be present and false for equipment that must be absent.
        if (builder.equipmentKeys.isNotEmpty()) {
            sqlBuilder.append(builder.getEquipmentQuery(builder.equipmentKeys, true))
        }
        if (builder.excludedEquipmentKeys.isNotEmpty()) {
            sqlBuilder.append(builder.getEquipmentQuery(builder.excludedEquipmentKeys, false))
        }
        sqlBuilder.append("")

        // Each selected difficulty becomes an ORed equality. Example: ids 1 and 3 give AND
        // (difficulty = 1 OR difficulty = 3). The goal list below is built the same way and ANDed
        // with this one.
        val difficulties = builder.difficulties
        val difficultyQuery = if (!difficulties.isNullOrEmpty()) {
            var query = " AND ("
            difficulties.forEachIndexed { index, difficulty ->
                if (index > 0) {
                    query += " OR "
                }
                query += "difficulty" + " = " + difficulty.id
            }
            "$query)"
        } else {
            ""
        }
        sqlBuilder.append(difficultyQuery)

        val goals = builder.goals
        val goalQuery = if (!goals.isNullOrEmpty()) {
            var query = " AND ("
            goals.forEachIndexed { index, goal ->
                if (index > 0) {
                    query += " OR "
                }
                query += "goal" + " = " + goal.id
            }
            "$query)"
        } else {
            ""
        }
        sqlBuilder.append(goalQuery)

        val durationOption = builder.durationOption
        val durationQuery = if (durationOption != null) {
            // A single workout has at most one repeat and a day_names value without a comma,
            // meaning one day. Any other plan falls into the else branch.
            if (durationOption.isSingleWorkout) {
                // Workouts of a single session, optionally limited to a duration range in minutes
                var query = " AND repeat <= 1 AND day_names NOT LIKE '%,%'"
                val minutesRange = durationOption.minutesRange
                if (minutesRange != null) {
                    val minMinutes = minutesRange.from
                    if (minMinutes != null) {
                        // The minute bounds are multiplied by 60 before they are compared with the
                        // duration column.
                        query += " AND duration > " + minMinutes * 60
                    }
                    val maxMinutes = minutesRange.to
                    if (maxMinutes != null) {
                        // The lower bound is always strict. The upper bound is inclusive only when
                        // a lower bound exists. Example: 10..20 minutes gives duration > 600 AND
                        // duration <= 1200, while an upper bound of 30 alone gives duration <
                        // 1800.
                        query += " AND duration " + (if (minutesRange.from != null) "<=" else "<") + " " + maxMinutes * 60
                    }
                }
                query
            } else {
                " AND (repeat > 1 OR day_names LIKE '%,%')"
            }
        } else {
            ""
        }
        sqlBuilder.append(durationQuery)

        // 0 adds no condition and 5 means five or more per week. Example: 3 gives AND perweek = 3.
        val timesPerWeek = builder.timesPerWeek
        sqlBuilder.append(
            if (timesPerWeek != 0) {
                " AND " + "perweek" + (if (timesPerWeek != 5) " = $timesPerWeek" else " >= 5")
            } else {
                ""
            }
        )

        // Privacy types, like the ids below, come from the builder's own values because this
        // method sets neither of them.
        val andPrivacySettings = StringBuilder("")
        if (builder.privacySettingTypes.isNotEmpty()) {
            andPrivacySettings.append(" AND (")
            builder.privacySettingTypes.forEachIndexed { index, type ->
                if (index > 0) {
                    andPrivacySettings.append(" OR ")
                }
                andPrivacySettings.append("privacy_setting" + "=" + type.id)
            }
            andPrivacySettings.append(" ) ")
        }
        sqlBuilder.append(andPrivacySettings.toString())

        val ids = builder.ids
        val stringBuilder = StringBuilder()
        if (ids.isNotEmpty()) {
            stringBuilder.append(" AND (")
            stringBuilder.append("_id")
            stringBuilder.append(" IN (" + ids.joinToString() + ")")
            stringBuilder.append(") ")
        }
        sqlBuilder.append(stringBuilder.toString())

        // This condition applies to counts as well, so selectCount and selectFiltered agree on
        // which rows qualify.
        sqlBuilder.append(" AND (is_circuit_training = 0 OR is_circuit_training IS NULL)")
        sqlBuilder.append(" ORDER BY name COLLATE NOCASE ASC")
        val limit = builder.limit
        if (limit != null) {
            sqlBuilder.append(" LIMIT $limit")
        }
        return sqlBuilder.toString()
    }

    /**
     * Matches any row that has a club id. Unlike buildQuery, this query and the platform, user and
     * club lookups below do not filter out deleted rows.
     */
    suspend fun findAllFromClub(): List<PlanDefinition> {
        val query = SqlQueryBuilder().selectAll()
            .from("plan")
            .where("clubid")
            .isNotNull()
            .build()

        val cursor = runSelect(query)

        return mapToEntities(cursor, planDefinitionMapper)
    }

    /**
     * Platform plans are those that are neither custom nor tied to a club. This is the same pair
     * that buildQuery uses for the platform source.
     */
    suspend fun findAllFromPlatform(): List<PlanDefinition> {
        val query = SqlQueryBuilder().selectAll()
            .from("plan")
            .where("is_custom")
            .equalTo(0)
            .and("clubid")
            .isNull()
            .build()

        val cursor = runSelect(query)

        return mapToEntities(cursor, planDefinitionMapper)
    }

    suspend fun findAllFromUser(): List<PlanDefinition> {
        val query = SqlQueryBuilder().selectAll()
            .from("plan")
            .where("is_custom")
            .equalTo(1)
            .and("clubid")
            .isNull()
            .build()

        val cursor = runSelect(query)

        return mapToEntities(cursor, planDefinitionMapper)
    }

    /**
     * first() throws on an empty list, so an unknown id makes the Single fail rather than emit a
     * value.
     */
    fun selectByLocalId(definitionLocalId: Long): Single<PlanDefinition> {
        val query = SqlQueryBuilder().selectAll()
            .from("plan")
            .where("_id")
            .equalTo(definitionLocalId)
            .build()

        return select(query)
            .map { it.first() }
    }

    fun selectByRemoteId(definitionRemoteId: Long): Single<PlanDefinition> {
        val query = SqlQueryBuilder().selectAll()
            .from("plan")
            .where("planid")
            .equalTo(definitionRemoteId)
            .build()

        return select(query)
            .map { it.first() }
    }

    /**
     * A null maxAmountOfItems leaves the limit to the builder. Rows come back already filtered and
     * ordered by buildQuery.
     */
    fun selectFiltered(
        workoutFilter: WorkoutFilter,
        maxAmountOfItems: Int? = null
    ): Single<List<PlanDefinition>> {
        val query = buildQuery(workoutFilter, maxAmountOfItems, WorkoutQueryBuilder.ResultType.PLAN_DEFINITION)

        return RawDatabaseOperation(query)
            .toSingle().map { it as Cursor }
            .map(MapCursorToEntitiesFunction(planDefinitionMapper))
    }

    /**
     * The COUNT result type selects COUNT(0) AS count, which is the alias
     * PlanDefinitionRepositorySelectCount1 reads.
     */
    fun selectCount(
        workoutFilter: WorkoutFilter,
        maxAmountOfItems: Int?
    ): Single<Int> {
        val query = buildQuery(workoutFilter, maxAmountOfItems, WorkoutQueryBuilder.ResultType.COUNT)

        return RawDatabaseOperation(query)
            .toSingle().map { it as Cursor }
            .map(PlanDefinitionRepositorySelectCount1(this))
    }

    /**
     * Only the user's own plans that are not deleted are included, so club and platform plans
     * never affect the next order value.
     */
    fun getNextOrder(): Single<Int> {
        val query = SqlQueryBuilder()
            .selectMax("ord")
            .from("plan")
            .where("is_custom").equalTo(1)
            .and("clubid").isNull()
            .and("deleted").equalTo(0)
            .build()

        return SelectDatabaseOperation(query).toSingle()
            .map(GetNextPlanDefinitionOrder())
    }

    suspend fun findforClub(clubId: Long): List<PlanDefinition> {
        val query = SqlQueryBuilder().selectAll()
            .from("plan")
            .where("clubid")
            .equalTo(clubId)
            .build()

        val cursor = runSelect(query)

        return mapToEntities(cursor, planDefinitionMapper)
    }

    /**
     * This is the shared path for selectByLocalId and selectByRemoteId. The whole cursor is mapped
     * to entities.
     */
    fun select(query: SqlQueryBuilder.SqlQuery): Single<List<PlanDefinition>> =
        SelectDatabaseOperation(query).toSingle()
            .map(MapCursorToEntitiesFunction(planDefinitionMapper))

    /**
     * The loaded plans are passed on to AddActivitiesToPlans together with the injected activity
     * repository.
     */
    fun selectWithActivities(query: SqlQueryBuilder.SqlQuery): Single<List<PlanDefinition>> =
        select(query)
            .flatMap(AddActivitiesToPlans(activityRepository))
}
