package velrato.android.activity_core.domain.model.activitydefinition

import velrato.android.activity_core.domain.model.activity.set.SetType
import velrato.android.activity_core.domain.model.activityinstruction.ActivityInstruction
import velrato.android.common.domain.conversion.Duration
import velrato.android.common.domain.model.avatartype.AvatarType
import velrato.android.common.domain.model.difficulty.Difficulty
import java.io.Serializable

/**
 * An exercise from the library: what it is, how it is shown (video, still, thumbnail, picked by
 * the user's avatar type) and the defaults a new activity of it starts with.
 */
class ActivityDefinition(
    val id: Long,
    val name: String,
    val description: String?,
    val urlId: String,
    val addable: Boolean,
    val search: String,
    val type: Type,
    val contentType: Int,
    val difficulty: Difficulty,
    val equipment: String?,
    val equipmentKeys: List<String>?,
    val muscPrim: String?,
    val muscPrimKeys: List<String>?,
    val muscSec: String?,
    val muscSecKeys: List<String>?,
    val duration: Duration,
    val video: String?,
    val videoFemale: String?,
    val still: String?,
    val stillFemale: String?,
    val thumbnail: String?,
    val thumbnailFemale: String?,
    val ord: Int,
    val gps: Boolean,
    val met: Float,
    val clubId: Long?,
    val pro: Boolean,
    val usesWeights: Boolean,
    val readonly: Boolean,
    val isClass: Boolean,
    val hasDistance: Boolean,
    val has3dAnimation: Boolean,
    val avatarRotation: Float?,
    val avatarScale: Float?,
    val isYoga: Boolean,
    val isStanding: Boolean,
    val setType: SetType,
    val reps: List<Int>?,
    val secondsInSets: List<Int>?,
    val restsAfterSets: List<Int>?,
    val restAfterExercise: Int,
    val youtubeId: String?,
    val youtubeIdFemale: String?,
    val avatarType: AvatarType,
    var instructions: List<ActivityInstruction>,
    val externalContentId: String?,
    val category: ActivityCategory?,
    val deleted: Boolean
) : Serializable {

    private val isFemale: Boolean get() = avatarType == AvatarType.FEMALE

    val remoteId: Long get() = id

    /** The name in lower case without accents, used for searching. */
    val nameSafe: Lazy<String> = lazy {
        java.text.Normalizer.normalize(name, java.text.Normalizer.Form.NFD)
            .replace(Regex("\\p{M}"), "").lowercase()
    }

    val repsPerSet: List<Int>? get() = reps
    val secondsPerSet: List<Int>? get() = secondsInSets
    val defaultDuration: Duration get() = duration

    val hasDefaultDuration: Lazy<Boolean> = lazy { duration.inSeconds() > 0 }
    val hasDefaultTargetTime: Lazy<Boolean> = lazy { restAfterExercise > 0 }
    val defaultTargetTime: Int get() = restAfterExercise

    val isProOnly: Boolean get() = pro
    val isPro: Boolean get() = pro

    val primaryMuscleGroups: String? get() = muscPrim
    val secondaryMuscleGroups: String? get() = muscSec
    val primaryMuscleGroupKeys: List<String>? get() = muscPrimKeys
    val secondaryMuscleGroupKeys: List<String>? get() = muscSecKeys

    /** The image shown for this definition: the still, or the thumbnail when there is none. */
    val imageId: String? get() = (if (isFemale) stillFemale ?: still else still) ?: thumbnailImageId
    val thumbnailImageId: String? get() = if (isFemale) thumbnailFemale ?: thumbnail else thumbnail

    /** A time based definition can be played as a slide show when it has no video. */
    val canPlayWithoutVideo: Boolean get() = setType == SetType.SECONDS || isCardio()

    fun isCardio(): Boolean = type == Type.CARDIO
    fun isStrength(): Boolean = type == Type.STRENGTH

    /** Definitions made by the user (not from the platform or a club) can be edited. */
    fun isCustom(): Boolean = !readonly && clubId == null

    private fun youtubeVideoId(): String? = (if (isFemale) youtubeIdFemale ?: youtubeId else youtubeId)?.takeIf { it.isNotEmpty() }

    fun isYouTubeVideo(): Boolean = youtubeVideoId() != null

    fun getYouTubeUrl(): String? = youtubeVideoId()?.let { "https://www.youtube.com/watch?v=$it" }

    private fun localVideo(): String? = (if (isFemale) videoFemale ?: video else video)?.takeIf { it.isNotEmpty() }

    fun hasLocalVideo(): Boolean = localVideo() != null

    fun hasVideo(): Boolean = isYouTubeVideo() || hasLocalVideo()

    /** The file the downloaded video is kept under in the app's files dir. */
    fun getVideoFileName(): String? = localVideo()?.substringAfterLast('/')

    /** Yoga and standing animations play without spoken guidance. */
    fun isSilent(): Boolean = isYoga || isStanding

    fun shouldAutoPlay(): Boolean = isStrength() && setType == SetType.SECONDS

    fun hasRestPeriod(index: Int): Boolean = restsAfterSets?.getOrNull(index) != null

    fun getRestPeriod(index: Int): Int = restsAfterSets?.getOrNull(index) ?: 30

    companion object {
        /** Repetitions of the sets a new strength activity starts with when its definition has none. */
        @JvmField
        val DEFAULT_REPS: List<Int> = listOf(10, 10, 10)
    }
}
