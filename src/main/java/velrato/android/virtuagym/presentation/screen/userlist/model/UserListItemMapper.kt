package velrato.android.virtuagym.presentation.screen.userlist.model

import velrato.android.common.domain.model.usercompact.UserCompact
import javax.inject.Inject

class UserListItemMapper @Inject constructor() {

    /** The user mappers give their entities untyped, so each element is taken as a UserCompact. */
    fun fromUserCompact(users: List<*>): MutableList<UserListItem> {
        return users.mapTo(ArrayList(users.size)) { (it as UserCompact).let { user -> UserListItem(user.id, user.username.orEmpty(), user.userImg) } }
    }
}
