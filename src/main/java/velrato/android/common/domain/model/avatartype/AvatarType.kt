package velrato.android.common.domain.model.avatartype

/** The body the exercise animations show; stored as 1 for female, anything else for male. */
enum class AvatarType {
    MALE,
    FEMALE
}
