/*
 * Its only own member, apiResponseType, fixes the generic ApiResponseParser to BannerApiResponse
 * responses carrying BannerJsonModel items.
 */
package velrato.android.common.domain.api.banner.response

import velrato.android.common.data.json.ApiResponseParser
import velrato.android.common.domain.api.banner.jsonmodel.BannerJsonModel
import javax.inject.Inject

/** Parses the banners of a club. */
class BannerApiResponseParser @Inject constructor() : ApiResponseParser<BannerApiResponse, BannerJsonModel>() {
    override val apiResponseType: Class<BannerApiResponse> = BannerApiResponse::class.java
}
