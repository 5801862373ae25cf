package velrato.android.common.domain.model.clubgoal

/** A goal as a club offers it to its members, in the club's order. */
data class ClubGoal(
    val goalId: Long,
    val clubId: Long?,
    val isEnabled: Boolean,
    val name: String?,
    val technicalValue: String?,
    val ord: Int
)
