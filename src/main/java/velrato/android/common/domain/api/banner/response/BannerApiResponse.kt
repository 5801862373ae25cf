/*
 * result may stay null after parsing, but the results override never returns null: it falls back
 * to a new empty ArrayList, so callers iterate without a null check.
 */
package velrato.android.common.domain.api.banner.response

import com.bluelinelabs.logansquare.annotation.JsonField
import com.bluelinelabs.logansquare.annotation.JsonObject
import velrato.android.common.data.api.response.BaseApiResponse
import velrato.android.common.domain.api.banner.jsonmodel.BannerJsonModel

/** The banners of a club; "result" holds them. */
@JsonObject
class BannerApiResponse : BaseApiResponse<BannerJsonModel>() {

    @JsonField
    var result: List<BannerJsonModel>? = null

    override val results: List<BannerJsonModel>
        get() = result ?: ArrayList()
}
