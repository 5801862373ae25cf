/*
 * Builds UserProfile entities from profile JSON models, and toEntities maps each model through
 * toEntity in list order.
 */
package velrato.android.common.domain.model.userprofile

import velrato.android.common.data.Mapper
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.api.userprofile.jsonmodel.UserProfileJsonModel
import javax.inject.Inject

/** Maps user profiles from their JSON models. */
class UserProfileMapper @Inject constructor() : Mapper(), Mapper.JsonModelMapper<UserProfileJsonModel, UserProfile> {

    @Inject
    lateinit var userDetails: UserDetails

    /**
     * id comes from member_id and userId from user_id, so the two may differ. imageUrl falls back
     * to avatar and then to "": with image_url null and avatar "a.png", both avatar and imageUrl
     * are "a.png". isPrivate is true only when is_private is 1, and the totals stay nullable as
     * sent.
     */
    override fun toEntity(jsonModel: UserProfileJsonModel): UserProfile = UserProfile(
        id = jsonModel.member_id,
        userId = jsonModel.user_id,
        name = jsonModel.name ?: "",
        avatar = jsonModel.avatar ?: "",
        imageUrl = jsonModel.image_url ?: jsonModel.avatar ?: "",
        isPrivate = jsonModel.is_private == 1,
        stat1 = jsonModel.stat1,
        stat2 = jsonModel.stat2,
        stat3 = jsonModel.stat3,
        stat4 = jsonModel.stat4,
        caloriesBurned = jsonModel.kcal_burned,
        minutesOfExercise = jsonModel.minutes_of_exercise,
        distanceKm = jsonModel.distance_km,
        fitnessPoints = jsonModel.fitness_points
    )

    override fun toEntities(jsonModels: List<UserProfileJsonModel>): List<UserProfile> = jsonModels.map { toEntity(it) }
}
