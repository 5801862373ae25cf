/*
 * Holds one banner record for LoganSquare. Each @JsonField var is read from and written to the
 * JSON key spelled like the field. A key missing from the input leaves the default, 0 for numbers
 * and null for strings.
 */
package velrato.android.common.domain.api.banner.jsonmodel

import com.bluelinelabs.logansquare.annotation.JsonField
import com.bluelinelabs.logansquare.annotation.JsonObject
import velrato.android.common.data.api.jsonModel.JsonModel

/** A club banner as the API sends it. */
@JsonObject
class BannerJsonModel : JsonModel {
    @JsonField var id: Long = 0
    @JsonField var title: String? = null
    @JsonField var image: String? = null
    @JsonField var link: String? = null
    @JsonField var app_link: String? = null
    @JsonField var app_link_data: String? = null
    @JsonField var valid_from: Long = 0
    @JsonField var valid_till: Long = 0
    @JsonField var club_id: Long = 0
    @JsonField var target: String? = null
    @JsonField var deleted: Int = 0
    @JsonField var modified: Long = 0
    @JsonField var created: Long = 0
}
