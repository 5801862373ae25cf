/*
 * Holds one group as Logan Square reads it, with each field named after its JSON key. The
 * membership, admin and posting flags stay integers, and a key the response leaves out keeps the
 * field's starting value of 0 or null.
 */
package velrato.android.common.domain.api.group.jsonmodel

import com.bluelinelabs.logansquare.annotation.JsonField
import com.bluelinelabs.logansquare.annotation.JsonObject
import velrato.android.common.data.api.jsonModel.JsonModel

/** A community group as the API sends it. */
@JsonObject
class GroupJsonModel : JsonModel {
    @JsonField var id: Int = 0
    @JsonField var name: String? = null
    @JsonField var image: String? = null
    @JsonField var description: String? = null
    @JsonField var nr_of_members: Int = 0
    @JsonField var is_member: Int = 0
    @JsonField var is_admin: Int = 0
    @JsonField var can_post: Int = 0
}
