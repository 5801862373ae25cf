package velrato.android.coaching.domain.model.clubmember.permission

/** One permission the member holds in the club, by its API name. */
class MemberPermission(val name: String)
