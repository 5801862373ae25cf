/*
 * Rebuilds the activity definition tables from a list of JSON models. Both tables are cleared,
 * then each model becomes one activitydef row plus one instructions row per instruction string.
 * Definition rows go through a single INSERT text built from the first model's columns, while
 * instructions reuse one compiled statement that is closed at the end. A failing row is logged and
 * skipped, so the rest of the list is still written.
 */
package velrato.android.activity_core.domain.db.activitydefinition.operation

import android.content.ContentValues
import velrato.android.activity_core.domain.api.activitydefinition.jsonmodel.ActivityDefinitionJsonModel
import velrato.android.activity_core.domain.model.activitydefinition.ActivityDefinitionMapper
import velrato.android.activity_core.injection.component.DaggerActivityCoreDatabaseOperationComponent
import velrato.android.common.data.db.operation.AsyncDatabaseTransaction
import velrato.android.common.domain.util.BitFiddling
import velrato.android.common.injection.CommonInjector
import velrato.android.logging.Logger
import javax.inject.Inject

class ReplaceAllActivityDefinitions(val jsonModels: List<ActivityDefinitionJsonModel>) : AsyncDatabaseTransaction() {

    init {
        DaggerActivityCoreDatabaseOperationComponent.builder()
                .commonComponent(CommonInjector.getApplicationComponent())
                .build().inject(this)
    }
    @Inject
    lateinit var activityDefinitionMapper: ActivityDefinitionMapper

    override fun sumItems(): Int {
        database.delete(
                "instructions",
                null,
                null)
        database.delete("activitydef", null, null)

        // Insert all activity definitions together with their instructions:
        val start = System.currentTimeMillis()
        // One ContentValues is reused for every model. Each pass puts the same 47 keys, so the
        // previous model's values are overwritten rather than left behind.
        val insert = ContentValues()
        val instructionStatement = database.compileStatement("INSERT INTO instructions (actdefid, description) VALUES (?,?)")
        var sql: String? = null

        jsonModels.forEach {
            val equipmentKeys = activityDefinitionMapper.joinItems(it.equipmentKeys)
            val musclePrimKeys = activityDefinitionMapper.joinItems(it.muscPrimKeys)
            val muscleSecKeys = activityDefinitionMapper.joinItems(it.muscSecKeys)
            val setSeconds = activityDefinitionMapper.joinItems(it.secondsInSets)
            val restsSets = activityDefinitionMapper.joinItems(it.restsAfterSets)
            // Drops every character that is not an ASCII letter, digit or space, then collapses
            // runs of spaces. For example, "Sit - up" becomes "Sit  up" and then "Sit up".
            val safeName = it.name.replace(Regex("[^A-Za-z0-9 ]"), "").replace(Regex(" +"), " ")

            insert.put("actdefid",  it.id)
            insert.put("name", it.name)
            insert.put("name_safe", safeName)
            insert.put("description", it.description)
            insert.put("url_id", it.urlId)
            insert.put("addable", it.addable)
            insert.put("search", it.search)
            insert.put("activitytype", it.activityType)
            insert.put("content_type", it.contentType)
            insert.put("difficulty", it.difficulty)
            insert.put("equipment", it.equipment)
            insert.put("equipment_keys", equipmentKeys)
            insert.put("musc_prim", it.muscPrim)
            insert.put("musc_prim_keys", musclePrimKeys)
            insert.put("musc_sec", it.muscSec)
            insert.put("musc_sec_keys", muscleSecKeys)
            insert.put("def_duration", it.durationSeconds)
            insert.put("video", it.video)
            insert.put("video_female", it.videoFemale)
            insert.put("still", it.still)
            insert.put("still_female", it.stillFemale)
            insert.put("thumbnail", it.thumbnail)
            insert.put("thumbnail_female", it.thumbnailFemale)
            insert.put("ord", it.ord)
            insert.put("gps", it.gps)
            insert.put("met", it.met)
            insert.put("club_id", it.clubId)
            insert.put("pro", it.pro)
            insert.put("usesweights", it.usesWeights)
            insert.put("readonly", it.readonly)
            insert.put("is_class", it.isClass)
            insert.put("hasdistance", it.hasDistance)
            insert.put("has_3d_animation", it.has3dAnimation)
            insert.put("avatar_rotation", it.avatarRotation)
            insert.put("avatar_scale", it.avatarScale)
            insert.put("is_yoga_activity", it.isYoga)
            insert.put("is_standing_animation", it.isStanding)
            insert.put("def_reps", BitFiddling.encode(it.reps))
            insert.put("def_rests_after_sets", restsSets)
            insert.put("rest_after_exercise", it.restAfterExercise)
            insert.put("youtube_id", it.youtubeId)
            insert.put("youtube_id_female", it.youtubeIdFemale)
            insert.put("def_set_type", if (it.isSecondsSetType) 1 else 0)
            insert.put("def_seconds_in_sets", setSeconds)
            insert.put("external_content_id", it.externalContentId)
            insert.put("category", it.category)
            insert.put("deleted", it.deleted)

            // The SQL is built once on the first model and reused afterwards. This works because
            // every model fills the identical key set.
            if (sql == null) {
                // Column names and placeholders come from the same keySet, so they match one to
                // one. For example, keys a,b give "(a,b) VALUES (?,?)".
                val columnNames: String = insert.keySet().joinToString(",")
                val argSlots: String = insert.keySet().joinToString(",") {"?"}
                sql = "INSERT INTO activitydef ($columnNames) VALUES ($argSlots)"
            }
            val values = arrayOfNulls<Any>(insert.size())
            // Values are filled by iterating the same keySet that produced the column list, so
            // each value lands in its column's slot.
            insert.keySet().forEachIndexed { i, s ->
                values[i] = insert.get(s)
            }
            // Errors are logged and swallowed, so one bad definition does not stop the loop. Its
            // instructions are still inserted below.
            try {
                database.execSQL(sql!!, values)
            } catch (e: Throwable) {
                Logger.log(e)
            }

            if (it.instructionStrings != null) {
                it.instructionStrings!!.forEach { instruction ->
                    try {
                        // Both arguments are rebound for every instruction. If execute throws,
                        // clearBindings is skipped, but the next iteration overwrites both slots
                        // anyway.
                        instructionStatement.bindLong(1, it.id)
                        instructionStatement.bindString(2, instruction)
                        instructionStatement.execute()
                        instructionStatement.clearBindings()
                    } catch (e: Throwable) {
                        Logger.log(e)
                    }
                }
            }
        }

        instructionStatement.close()

        Logger.log("Preloader activity inserting activities time: " + (System.currentTimeMillis() - start) + "ms")

        // The input size is returned, not the number of rows actually written. For example, 10
        // models with two failed inserts still return 10.
        return jsonModels.size
    }
}
