package velrato.android.virtuagym.domain.model.challenge

import velrato.android.common.data.Mapper
import velrato.android.virtuagym.domain.api.challenge.jsonmodel.ChallengeJsonModel
import javax.inject.Inject

class ChallengeMapper @Inject constructor() : Mapper(), Mapper.JsonModelMapper<ChallengeJsonModel, Challenge> {

    override fun toEntity(jsonModel: ChallengeJsonModel) = Challenge(
        id = jsonModel.challengeId,
        name = jsonModel.name.orEmpty(),
        imageUrl = jsonModel.image,
        isPro = jsonModel.isPro,
        isJoined = jsonModel.joined,
        isPersonal = jsonModel.personal,
        isCancelled = jsonModel.cancelled,
        hasLeaderboard = jsonModel.hasLeaderboard,
        isJoinable = jsonModel.joinable,
        score = jsonModel.score,
        unit = jsonModel.unit.orEmpty(),
        progress = jsonModel.progress,
        rankedUserCount = jsonModel.rankedUserCount,
        start = jsonModel.start,
        end = jsonModel.end,
    )

    override fun toEntities(jsonModels: List<ChallengeJsonModel>): List<Challenge> = jsonModels.map { toEntity(it) }
}
