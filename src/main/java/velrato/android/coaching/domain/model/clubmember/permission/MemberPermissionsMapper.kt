/*
 * Wraps each permission name in a MemberPermission, keeping order and duplicates.
 */
package velrato.android.coaching.domain.model.clubmember.permission

import javax.inject.Inject

class MemberPermissionsMapper @Inject constructor() {
    fun toEntities(names: List<String>): List<MemberPermission> = names.map { MemberPermission(it) }
}
