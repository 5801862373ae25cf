package velrato.android.coaching.domain.db.permission

import velrato.android.common.domain.model.memberpermission.MemberPermissionsOption
import javax.inject.Inject

class MemberPermissionsRepository @Inject constructor() {

    /** True when the last permissions sync gave the member this permission. */
    fun hasPermission(option: MemberPermissionsOption): Boolean =
            MemberPermissionPrefsDataMapper().getPermissions().contains(option.key)
}
