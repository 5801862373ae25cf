package velrato.android.common.domain.db.user

import velrato.android.common.data.db.DataMapper
import javax.inject.Inject

/**
 * Writes the user row; its writes are the InsertUser and DeleteUser operations.
 */
class UserDataMapper @Inject constructor() : DataMapper()
