/*
 * Converts activity definitions between three forms: API JSON models, database ContentValues for
 * writing, and Cursor rows for reading. The JSON and cursor paths both end in the same long
 * positional ActivityDefinition constructor call, while toContentValues goes the other way and
 * writes one column per field. Booleans travel as 1/0 integers, lists as joined strings, reps
 * through BitFiddling, and the default duration as whole seconds. The injected userDetails
 * supplies the avatar type on both read paths, so it must be injected before any mapping call. An
 * unknown activity type id becomes InvalidJsonModelException or InvalidCursorException, depending
 * on the source.
 */
package velrato.android.activity_core.domain.model.activitydefinition

import android.content.ContentValues
import android.database.Cursor

import velrato.android.activity_core.domain.api.activitydefinition.jsonmodel.ActivityDefinitionJsonModel
import velrato.android.activity_core.domain.model.activity.set.SetType
import velrato.android.activity_core.domain.model.activityinstruction.ActivityInstruction
import velrato.android.common.data.Mapper
import velrato.android.common.data.api.jsonModel.InvalidJsonModelException
import velrato.android.common.data.api.jsonModel.JsonModel
import velrato.android.common.data.db.CursorHelper
import velrato.android.common.data.db.InvalidCursorException
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.conversion.Duration
import velrato.android.common.domain.model.difficulty.Difficulty
import velrato.android.common.domain.util.BitFiddling
import velrato.android.logging.Logger

import java.util.ArrayList
import java.util.concurrent.TimeUnit

import javax.inject.Inject

class ActivityDefinitionMapper @Inject
constructor() : Mapper(), Mapper.JsonModelMapper<JsonModel, ActivityDefinition>, Mapper.ContentValuesMapper<ActivityDefinition>, Mapper.CursorMapper<ActivityDefinition> {

    // Read on every JSON and cursor conversion; the avatar type comes from here at mapping time
    // rather than from the stored data.
    @Inject
    lateinit var userDetails: UserDetails

    // Converts a batch and drops any model whose type id is unknown instead of failing: for three
    // models where the second has an unknown type, two entities come back. Other exceptions still
    // end the whole call.
    override fun toEntities(jsonModels: List<JsonModel>): List<ActivityDefinition> {
        val activityDefinitions = ArrayList<ActivityDefinition>()

        for (jsonModel in jsonModels) {
            var activityDefinition: ActivityDefinition?
            try {
                // The cast requires every element to be an ActivityDefinitionJsonModel; any other
                // JsonModel throws ClassCastException, which the catch below does not handle.
                activityDefinition = fromJsonModel(jsonModel as ActivityDefinitionJsonModel)
            } catch (exception: InvalidJsonModelException) {
                exception.printStackTrace()
                activityDefinition = null
            }

            if (activityDefinition != null) {
                activityDefinitions.add(activityDefinition)
            }
        }

        return activityDefinitions
    }

    // Single-model variant: unlike toEntities, an InvalidJsonModelException here reaches the
    // caller.
    override fun toEntity(model: JsonModel): ActivityDefinition {
        return fromJsonModel(model as ActivityDefinitionJsonModel)
    }

    // Unknown activity types are wrapped as InvalidJsonModelException so toEntities can skip them;
    // every other exception is logged and rethrown unchanged.
    fun fromJsonModel(jsonModel: ActivityDefinitionJsonModel): ActivityDefinition {
        try {
            val type = Type.fromId(jsonModel.activityType)
            val difficulty = Difficulty.fromId(jsonModel.difficulty)
            val instructions = ArrayList<ActivityInstruction>()
            // A null instruction list gives an empty list, never null; each string becomes one
            // ActivityInstruction, in order.
            jsonModel.instructionStrings?.let { instructionStrings ->
                instructionStrings.forEach { instructions.add(ActivityInstruction(it)) }
            }
            // The seconds are widened to Long; toContentValues turns the duration back with
            // inSeconds(), so 90 here is stored as 90.
            val defaultDuration = Duration(jsonModel.durationSeconds.toLong(), TimeUnit.SECONDS)
            // The JSON only carries a flag, mapped to id 1 (SECONDS) or 0 (REPS), so this lookup
            // cannot throw.
            val setType = SetType.fromId(if (jsonModel.isSecondsSetType) 1 else 0)

            // Arguments are positional and must match the constructor order exactly, as fromCursor
            // does. Integer flags become true only when equal to 1, so 2 or -1 read as false.
            return ActivityDefinition(
                    jsonModel.id,
                    jsonModel.name,
                    jsonModel.description,
                    jsonModel.urlId,
                    jsonModel.addable == 1,
                    jsonModel.search,
                    type,
                    jsonModel.contentType,
                    difficulty,
                    jsonModel.equipment,
                    jsonModel.equipmentKeys,
                    jsonModel.muscPrim,
                    jsonModel.muscPrimKeys,
                    jsonModel.muscSec,
                    jsonModel.muscSecKeys,
                    defaultDuration,
                    jsonModel.video,
                    jsonModel.videoFemale,
                    jsonModel.still,
                    jsonModel.stillFemale,
                    jsonModel.thumbnail,
                    jsonModel.thumbnailFemale,
                    jsonModel.ord,
                    jsonModel.gps == 1,
                    jsonModel.met,
                    jsonModel.clubId,
                    jsonModel.pro == 1,
                    jsonModel.usesWeights == 1,
                    jsonModel.readonly == 1,
                    jsonModel.isClass == 1,
                    jsonModel.hasDistance == 1,
                    jsonModel.has3dAnimation == 1,
                    jsonModel.avatarRotation,
                    jsonModel.avatarScale,
                    jsonModel.isYoga == 1,
                    jsonModel.isStanding == 1,
                    setType,
                    jsonModel.reps,
                    jsonModel.secondsInSets,
                    jsonModel.restsAfterSets,
                    jsonModel.restAfterExercise,
                    jsonModel.youtubeId,
                    jsonModel.youtubeIdFemale,
                    userDetails.avatarType,
                    instructions,
                    jsonModel.externalContentId,
                    ActivityCategory.fromId(jsonModel.category),
                    jsonModel.deleted == 1
            )
        } catch (e: Type.UnknownActivityDefinitionType) {
            // Turns the type error into InvalidJsonModelException, the one exception toEntities
            // catches.
            throw InvalidJsonModelException(e)
        } catch (e: Exception) {
            // Logging here records the failure even if a caller discards it; the exception type is
            // kept, so toEntities will not skip such a model.
            Logger.log(e)
            throw e
        }
    }

    // Column names written here must match those read back in fromCursor.
    override fun toContentValues(activityDefinition: ActivityDefinition): ContentValues {
        val contentValues = ContentValues()

        // List fields are flattened with joinItems; fromCursor reads them back with getStringList
        // and getIntList, so both sides must agree on the format.
        val equipmentKeysString = joinItems(activityDefinition.equipmentKeys)
        val muscPrimKeysString = joinItems(activityDefinition.muscPrimKeys)
        val muscSecKeysString = joinItems(activityDefinition.muscSecKeys)
        val defaultSecondsInSetsString = joinItems(activityDefinition.secondsInSets)
        val defaultRestsAfterSetsString = joinItems(activityDefinition.restsAfterSets)
        // Stored as whole seconds, matching the TimeUnit.SECONDS used when fromCursor reads
        // def_duration.
        val duration = activityDefinition.duration.inSeconds()

        contentValues.put("actdefid", activityDefinition.id)
        contentValues.put("name", activityDefinition.name)
        // fromCursor never reads name_safe back; the column is only written.
        contentValues.put("name_safe", activityDefinition.nameSafe.value)
        contentValues.put("description", activityDefinition.description)
        contentValues.put("url_id", activityDefinition.urlId)
        // Booleans are stored as 1 or 0 and read back with CursorHelper.getBoolean.
        contentValues.put("addable", if (activityDefinition.addable) 1 else 0)
        contentValues.put("search", activityDefinition.search)
        // Enums are stored by numeric id and looked up again with Type.fromId and
        // Difficulty.fromId on read.
        contentValues.put("activitytype", activityDefinition.type.id)
        contentValues.put("content_type", activityDefinition.contentType)
        contentValues.put("difficulty", activityDefinition.difficulty.id)
        contentValues.put("equipment", activityDefinition.equipment)
        contentValues.put("equipment_keys", equipmentKeysString)
        contentValues.put("musc_prim", activityDefinition.muscPrim)
        contentValues.put("musc_prim_keys", muscPrimKeysString)
        contentValues.put("musc_sec", activityDefinition.muscSec)
        contentValues.put("musc_sec_keys", muscSecKeysString)
        contentValues.put("def_duration", duration)
        contentValues.put("video", activityDefinition.video)
        contentValues.put("video_female", activityDefinition.videoFemale)
        contentValues.put("still", activityDefinition.still)
        contentValues.put("still_female", activityDefinition.stillFemale)
        contentValues.put("thumbnail", activityDefinition.thumbnail)
        contentValues.put("thumbnail_female", activityDefinition.thumbnailFemale)
        contentValues.put("ord", activityDefinition.ord)
        contentValues.put("gps", if (activityDefinition.gps) 1 else 0)
        contentValues.put("met", activityDefinition.met)
        contentValues.put("club_id", activityDefinition.clubId)
        contentValues.put("pro", if (activityDefinition.pro) 1 else 0)
        contentValues.put("usesweights", if (activityDefinition.usesWeights) 1 else 0)
        contentValues.put("readonly", if (activityDefinition.readonly) 1 else 0)
        contentValues.put("is_class", if (activityDefinition.isClass) 1 else 0)
        contentValues.put("hasdistance", if (activityDefinition.hasDistance) 1 else 0)
        contentValues.put("has_3d_animation", if (activityDefinition.has3dAnimation) 1 else 0)
        contentValues.put("avatar_rotation", activityDefinition.avatarRotation)
        contentValues.put("avatar_scale", activityDefinition.avatarScale)
        contentValues.put("is_yoga_activity", if (activityDefinition.isYoga) 1 else 0)
        contentValues.put("is_standing_animation", if (activityDefinition.isStanding) 1 else 0)
        // Reps go into a BitFiddling blob that fromCursor decodes with BitFiddling.toIntArray, so
        // the two calls must stay paired.
        contentValues.put("def_reps", BitFiddling.encode(activityDefinition.reps))

        contentValues.put("def_rests_after_sets", defaultRestsAfterSetsString)
        contentValues.put("rest_after_exercise", activityDefinition.restAfterExercise)
        contentValues.put("youtube_id", activityDefinition.youtubeId)
        contentValues.put("youtube_id_female", activityDefinition.youtubeIdFemale)
        // Stores 0 or 1; any other stored value makes SetType.fromId throw on read.
        contentValues.put("def_set_type", activityDefinition.setType.id)
        contentValues.put("def_reps", BitFiddling.encode(activityDefinition.reps))
        contentValues.put("def_seconds_in_sets", defaultSecondsInSetsString)
        contentValues.put("external_content_id", activityDefinition.externalContentId)
        // A null category is written as a null column value, which ActivityCategory.fromId turns
        // back into null.
        contentValues.put("category", activityDefinition.category?.id)
        contentValues.put("deleted", if (activityDefinition.deleted) 1 else 0)

        return contentValues
    }

    // Instructions have no column here, so a loaded definition always has an empty instruction
    // list.
    override fun fromCursor(cursor: Cursor): ActivityDefinition {
        // Decoded before the try block, so a failure here is not turned into
        // InvalidCursorException.
        val defReps = BitFiddling.toIntArray(CursorHelper.getBlob(cursor, "def_reps"))
        val reps = ArrayList<Int>()
        for (rep in defReps) {
            reps.add(rep)
        }

        try {
            val defaultDuration = Duration(CursorHelper.getLong(cursor, "def_duration"), TimeUnit.SECONDS)
            // A stored club id of 0 means no club: 0 gives null, 42 gives 42.
            val clubId = if (CursorHelper.getLong(cursor, "club_id") == 0L) null else CursorHelper.getLong(cursor, "club_id")
            // Zero rotation and scale likewise become null, so a real value of exactly 0f does not
            // survive a save and load.
            val avatarRotation = if (CursorHelper.getFloat(cursor, "avatar_rotation") == 0f) {
                null
            } else {
                CursorHelper.getFloat(cursor, "avatar_rotation")
            }
            val avatarScale = if (CursorHelper.getFloat(cursor, "avatar_scale") == 0f) {
                null
            } else {
                CursorHelper.getFloat(cursor, "avatar_scale")
            }
            // Only an unknown activity type is wrapped below; an unknown set type id throws
            // IllegalArgumentException from SetType.fromId and escapes unchanged.
            val setType = SetType.fromId(CursorHelper.getInt(cursor, "def_set_type"))

            return ActivityDefinition(
                    CursorHelper.getLong(cursor, "actdefid"),
                    CursorHelper.getString(cursor, "name")!!,
                    CursorHelper.getString(cursor, "description"),
                    CursorHelper.getString(cursor, "url_id")!!,
                    CursorHelper.getBoolean(cursor, "addable"),
                    CursorHelper.getString(cursor, "search")!!,
                    Type.fromId(CursorHelper.getInt(cursor, "activitytype")),
                    CursorHelper.getInt(cursor, "content_type"),
                    Difficulty.fromId(CursorHelper.getInt(cursor, "difficulty")),
                    CursorHelper.getString(cursor, "equipment"),
                    CursorHelper.getStringList(cursor, "equipment_keys"),
                    CursorHelper.getString(cursor, "musc_prim"),
                    CursorHelper.getStringList(cursor, "musc_prim_keys"),
                    CursorHelper.getString(cursor, "musc_sec"),
                    CursorHelper.getStringList(cursor, "musc_sec_keys"),
                    defaultDuration,
                    CursorHelper.getString(cursor, "video"),
                    CursorHelper.getString(cursor, "video_female"),
                    CursorHelper.getString(cursor, "still"),
                    CursorHelper.getString(cursor, "still_female"),
                    CursorHelper.getString(cursor, "thumbnail"),
                    CursorHelper.getString(cursor, "thumbnail_female"),
                    CursorHelper.getInt(cursor, "ord"),
                    CursorHelper.getBoolean(cursor, "gps"),
                    CursorHelper.getFloat(cursor, "met"),
                    clubId,
                    CursorHelper.getBoolean(cursor, "pro"),
                    CursorHelper.getBoolean(cursor, "usesweights"),
                    CursorHelper.getBoolean(cursor, "readonly"),
                    CursorHelper.getBoolean(cursor, "is_class"),
                    CursorHelper.getBoolean(cursor, "hasdistance"),
                    CursorHelper.getBoolean(cursor, "has_3d_animation"),
                    avatarRotation,
                    avatarScale,
                    CursorHelper.getBoolean(cursor, "is_yoga_activity"),
                    CursorHelper.getBoolean(cursor, "is_standing_animation"),
                    setType,
                    reps,
                    CursorHelper.getIntList(cursor, "def_seconds_in_sets"),
                    CursorHelper.getIntList(cursor, "def_rests_after_sets"),
                    CursorHelper.getInt(cursor, "rest_after_exercise"),
                    CursorHelper.getString(cursor, "youtube_id"),
                    CursorHelper.getString(cursor, "youtube_id_female"),
                    userDetails.avatarType,
                    emptyList(),
                    CursorHelper.getString(cursor, "external_content_id"),
                    ActivityCategory.fromId(CursorHelper.getString(cursor, "category")),
                    CursorHelper.getBoolean(cursor, "deleted")
            )
        } catch (e: Type.UnknownActivityDefinitionType) {
            // Callers get InvalidCursorException for rows with an unknown activitytype id.
            throw InvalidCursorException(e)
        }
    }
}
