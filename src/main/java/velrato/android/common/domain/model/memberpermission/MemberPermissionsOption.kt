package velrato.android.common.domain.model.memberpermission

/** What a coach may do with a member of the club. */
enum class MemberPermissionsOption {
    EDIT_MEMBER,
    ADD_OR_SUBTRACT_CREDITS
}
