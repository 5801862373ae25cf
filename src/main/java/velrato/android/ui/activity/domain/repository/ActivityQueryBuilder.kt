/*
 * Assembles a SQLite SELECT over activitydef as a plain string: the column list depends on
 * ResultType, then fixed visibility and club conditions, optional search, equipment, muscle and
 * difficulty filters, content type and any extraClauses are ANDed on. Ordering and paging are
 * added only for ACTIVITY_DEFINITION. Callers set the mutable properties and then call buildSql or
 * toString; shared preferences are read on every build, so the club scope reflects the current
 * values at that moment.
 */
package velrato.android.ui.activity.domain.repository

import velrato.android.activity_core.domain.db.activity.ActivityTable
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.model.difficulty.Difficulty

class ActivityQueryBuilder(private val resultType: ResultType) {
    var searchText: String? = null
    var muscleKey: String? = null
    /**
     * Null, empty, or a set containing "all_equipment" adds no equipment filter at all.
     */
    var equipmentKeys: Set<String>? = setOf()
    var difficulties: List<Difficulty>? = listOf()
    var onlyActivityType: Boolean = false
    var includeLastUsed: Boolean = false
    var excludeClasses: Boolean = false
    var page: Int? = null
    var pageSize: Int? = null
    /**
     * Each entry is appended verbatim after the built-in conditions, so it must carry its own
     * leading space and connector such as " AND ...".
     */
    val extraClauses = mutableListOf<String>()

    fun buildSql(): String {
        var querySql = ""
        when (resultType) {
            ActivityQueryBuilder.ResultType.COUNT -> {
                // COUNT yields a single count column, and none of the ORDER BY, LIMIT or OFFSET
                // parts below are added for it.
                querySql += "SELECT COUNT(0) AS count"
            }
            ActivityQueryBuilder.ResultType.ACTIVITY_DEFINITION -> {
                querySql += "SELECT "
                querySql += "def.actdefid, "
                querySql += "def.thumbnail, "
                querySql += "def.thumbnail_female, "
                querySql += "def.activitytype, "
                querySql += "def.name, "
                querySql += "def.musc_prim, "
                querySql += "def.equipment, "
                querySql += "def.pro"
            }
            ActivityQueryBuilder.ResultType.EQUIPMENT_LIST_ACTIVITY_DEFINITION, ActivityQueryBuilder.ResultType.EQUIPMENT_LIST_VIDEO_WORKOUT -> {
                querySql += "SELECT "
                querySql += "def.equipment, "
                querySql += "def.equipment_keys"
            }
            ActivityQueryBuilder.ResultType.VIDEO_WORKOUT -> {
                querySql += "SELECT "
                querySql += "def.actdefid, "
                querySql += "def.still, "
                querySql += "def.activitytype, "
                querySql += "def.name, "
                querySql += "def.musc_prim, "
                querySql += "def.equipment, "
                querySql += "def.difficulty, "
                querySql += "def.external_content_id, "
                querySql += "def.def_duration, "
                querySql += "def.pro, "
                querySql += "def.category"
            }
        }

        // The last_used column is produced under the same condition that later adds "last_used
        // DESC" to ORDER BY; both depend on ACTIVITY_DEFINITION plus includeLastUsed.
        if (resultType == ResultType.ACTIVITY_DEFINITION && includeLastUsed) {
            querySql += " ," +
                    "(" +
                    " SELECT MAX(i.${ActivityTable.modifiedColumn})" +
                    " FROM actinst AS i" +
                    " WHERE i.${ActivityTable.deletedColumn} = 0" +
                    " AND i.${ActivityTable.activityDefinitionIdColumn} = def.actdefid" +
                    " ) as last_used"
        }

        querySql +=
                " FROM " +
                "activitydef" +
                " AS def"
        querySql += " WHERE def.readonly = 0"
        querySql += " AND def.addable = 1"
        querySql += " AND def.deleted = 0"

        // A stored superclub id of 0 (the default) means no extra club is allowed. With id 42 the
        // clause becomes "club_id IS NULL OR club_id = <primaryClubId> OR club_id = 42".
        val currentClubId = VelratoAppBase.prefs.sharedPreferences.getLong("primary_club.superclub_id", 0L)
        val isMagicEnabledClub = currentClubId != 0L
        querySql += " AND ("
        querySql += "club_id IS NULL"
        querySql += " OR club_id = ${VelratoAppBase.prefs.primaryClubId}"
        if (isMagicEnabledClub) {
            querySql += " OR club_id = $currentClubId"
        }
        querySql += ") "

        // Blank or null text adds nothing. After stripping, the text is split on whitespace and
        // every word must match at least one of four columns. For example, "push up" gives two
        // parenthesised OR groups joined by AND. A leading space produces an empty first word,
        // whose LIKE '%%' matches any non-null value.
        searchText?.takeIf { it.isNotEmpty() }?.let { filteredSearch ->
            var filteredSearchFilter = " AND ("
            // strip characters that could break out of the LIKE clauses
            filteredSearch.replace("[!@#$%^&*(),.?\":{}|<>\']".toRegex(), "").split("\\s+".toRegex()).forEachIndexed { index, search ->
                if (index > 0) {
                    filteredSearchFilter += " AND "
                }
                filteredSearchFilter += "("
                filteredSearchFilter += "name_safe LIKE \'%$search%\'"
                filteredSearchFilter += " OR "
                filteredSearchFilter += "search LIKE \'%$search%\'"
                filteredSearchFilter += " OR "
                filteredSearchFilter += "equipment LIKE \'%$search%\'"
                filteredSearchFilter += " OR "
                filteredSearchFilter += "musc_prim LIKE \'%$search%\'"
                filteredSearchFilter += ")"
            }
            filteredSearchFilter += ") "
            querySql += filteredSearchFilter
        }

        // Keys are ORed. Wrapping equipment_keys in commas makes a key match only as a whole list
        // entry. For example, "dumbbell,bench" becomes ",dumbbell,bench,", which matches
        // '%,bench,%' but not the key "ben". "without_equipment" instead selects rows with no
        // equipment keys.
        val equipmentFilter = if (!equipmentKeys.isNullOrEmpty() && !equipmentKeys!!.contains("all_equipment")) {
            var filter = " AND ("
            equipmentKeys!!.forEachIndexed { index, key ->
                if (index > 0) {
                    filter += " OR "
                }
                if ("without_equipment" == key) {
                    filter += "equipment_keys IS NULL"
                } else {
                    filter += "(\',\' || equipment_keys || \',\') LIKE \'%,${escapeSqlString(key)},%\'"
                }
            }
            filter += ") "
            filter
        } else {
            ""
        }
        querySql += equipmentFilter

        // The selected key is widened to its group and to full-body work. For example,
        // "legs_quads" yields legs_quads, fullbody_all and legs_all. fullbody_all must equal the
        // whole column, while the others match anywhere inside it.
        val muscleKeyFilter = if (muscleKey.isNullOrEmpty()) {
            ""
        } else {
            val muscleFilterKeys = mutableListOf<String>()
            muscleFilterKeys.add(muscleKey!!)
            muscleFilterKeys.add("fullbody_all")
            if (muscleKey!!.contains("_")) {
                val upperPart = muscleKey!!.substring(0, muscleKey!!.indexOf("_") + 1)
                muscleFilterKeys.add("${upperPart}all")
            }
            if (muscleKey!!.contains("shoulders_")) {
                muscleFilterKeys.add("shoulders_deltoidsmiddle")
            }

            var muscleFilter = " AND ("
            muscleFilterKeys.forEachIndexed { index: Int, key: String ->
                if (index > 0) {
                    muscleFilter += " OR "
                }
                if (key == "fullbody_all") {
                    muscleFilter += "musc_prim_keys = \'${escapeSqlString(key)}\'"
                } else {
                    muscleFilter += "musc_prim_keys LIKE \'%${escapeSqlString(key)}%\'"
                }
            }
            muscleFilter += ") "
            muscleFilter
        }
        querySql += muscleKeyFilter

        // Difficulties are ORed by id. The clause has no trailing space, but every later fragment
        // starts with one.
        val difficultyFilter = if (!difficulties.isNullOrEmpty()) {
            var difficultyFilter = " AND ("
            difficulties!!.forEachIndexed { index: Int, difficulty: Difficulty ->
                if (index > 0) {
                    difficultyFilter += " OR "
                }
                difficultyFilter += "difficulty = ${difficulty.id}"
            }
            difficultyFilter += ")"
            difficultyFilter
        } else {
            ""
        }
        querySql += difficultyFilter

        querySql += if (onlyActivityType) {
            " AND activitytype = 0 "
        } else {
            ""
        }

        // Video result types select content_type 1 and all others select 0. This condition is
        // always added.
        val contentType = if (resultType == ResultType.VIDEO_WORKOUT || resultType == ResultType.EQUIPMENT_LIST_VIDEO_WORKOUT) {
            "1"
        }
        else {
            "0"
        }
        querySql += " AND content_type = $contentType"

        querySql += if (excludeClasses) {
            " AND is_class = 0 "
        } else {
            ""
        }

        extraClauses.forEach {
            querySql += it
        }

        if (resultType == ResultType.ACTIVITY_DEFINITION) {
            querySql += " ORDER BY "

            querySql += if (muscleKey.isNullOrEmpty()) {
                ""
            }
            else {
                // Ranks are given in list order: the group "_all" key first, then
                // shoulders_deltoidsmiddle, then the chosen key. For "shoulders_front" that is 1,
                // 2 and 3. CASE takes the first matching WHEN and DESC puts higher numbers first.
                // Rows matching none get NULL, which SQLite sorts last under DESC.
                val prioritizeMuscleGroupKeys = mutableListOf<String>()

                if (muscleKey!!.contains("_")) {
                    val upperPart = muscleKey!!.substring(0, muscleKey!!.indexOf("_") + 1)
                    prioritizeMuscleGroupKeys.add("${upperPart}all")
                }
                if (muscleKey!!.contains("shoulders_")) {
                    prioritizeMuscleGroupKeys.add("shoulders_deltoidsmiddle")
                }

                prioritizeMuscleGroupKeys.add(muscleKey!!)

                var caseOrderSql = " CASE"
                prioritizeMuscleGroupKeys.forEachIndexed { index, muscleGroupKey ->
                    caseOrderSql += " WHEN"
                    caseOrderSql += " def.musc_prim_keys LIKE \'%${escapeSqlString(muscleGroupKey)}%\'"
                    caseOrderSql += " THEN ${index + 1}"
                }
                caseOrderSql += " END DESC, "
                caseOrderSql
            }

            if (includeLastUsed) {
                querySql += " last_used DESC, "
            }
            querySql += " def.ord DESC, "
            querySql += " def.name ASC "

            // The page number is 1-based, and both page and pageSize must be set for paging to
            // apply. Page 3 with size 20 gives LIMIT 20 OFFSET 40; a page of 0 or 1 gives offset
            // 0.
            page?.let {
                pageSize?.let { itemsPerPage ->
                    val page = Math.max(0, it - 1)
                    val offset = itemsPerPage * page

                    querySql += " LIMIT $itemsPerPage"
                    querySql += " OFFSET $offset"
                }
            }
        }

        return querySql
    }

    /**
     * Doubling single quotes keeps a value inside its SQL string literal. It does not neutralise
     * the LIKE wildcards % and _.
     */
    private fun escapeSqlString(value: String): String {
        return value.replace("\'", "\'\'")
    }

    enum class ResultType { COUNT, ACTIVITY_DEFINITION, EQUIPMENT_LIST_ACTIVITY_DEFINITION, VIDEO_WORKOUT, EQUIPMENT_LIST_VIDEO_WORKOUT }

    /**
     * Returns the complete SQL, so logging the builder rebuilds the query and reads preferences
     * again.
     */
    override fun toString(): String {
        return buildSql()
    }
}
