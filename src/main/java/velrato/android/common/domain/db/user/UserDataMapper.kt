package velrato.android.common.domain.db.user

import velrato.android.common.domain.db.user.operation.InsertUser
import velrato.android.common.domain.model.user.User
import javax.inject.Inject

/** Stores the signed-in user (in the preferences and the user table). */
class UserDataMapper @Inject constructor() {

    fun insert(user: User) = InsertUser(user).toSingle()
}
