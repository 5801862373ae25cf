/*
 * Adds only two field-injected collaborators to ApiRequester, a banner response parser and a
 * banner mapper. Both are lateinit, so reading either before injection throws
 * UninitializedPropertyAccessException.
 */
package velrato.android.common.domain.api.banner.requester

import velrato.android.common.data.api.requester.ApiRequester
import velrato.android.common.domain.api.banner.response.BannerApiResponseParser
import velrato.android.common.domain.model.banner.BannerMapper
import javax.inject.Inject

/** Requests the banners of the user's clubs. */
class BannerRequester @Inject constructor() : ApiRequester() {

    @Inject
    lateinit var bannerApiResponseParser: BannerApiResponseParser

    @Inject
    lateinit var bannerMapper: BannerMapper
}
