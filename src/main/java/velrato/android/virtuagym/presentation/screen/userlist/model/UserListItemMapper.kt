package velrato.android.virtuagym.presentation.screen.userlist.model

import velrato.android.common.domain.model.usercompact.UserCompact
import javax.inject.Inject

class UserListItemMapper @Inject constructor() {

    fun fromUserCompact(users: List<UserCompact>): MutableList<UserListItem> {
        return users.mapTo(ArrayList(users.size)) { UserListItem(it.id, it.username, it.userImg) }
    }
}
