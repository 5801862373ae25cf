package velrato.android.virtuagym.presentation.screen.home.community.view.compose.model

import velrato.android.common.domain.api.socialupdate.requester.SocialUpdateRequester
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.virtuagym.presentation.screen.home.community.view.HomeCommunityAdapter

/**
 * The write-a-post row at the top of the community stream, with the chosen stream filter.
 */
class CommunityStreamComposeItem(val contentType: SocialUpdateRequester.ContentType) : ListItem {

    override fun getViewType(): Int = HomeCommunityAdapter.VIEW_TYPE_COMPOSE

    override fun getItemId(): Long = Long.MAX_VALUE
}
