/*
 * Holds three collaborators set by field injection after construction, and declares a View
 * contract that takes the stream filter as an index and the user's picture as an image id.
 */
package velrato.android.virtuagym.presentation.screen.home.community.view.compose.presenter

import velrato.android.common.domain.UserDetails
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.home.community.HomeCommunityBus
import javax.inject.Inject

class CommunityComposeItemPresenter @Inject constructor() {

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var navigator: Navigator

    @Inject
    lateinit var bus: HomeCommunityBus

    interface View {
        fun setContentType(index: Int)
        fun loadUserPicture(imageId: String)
    }
}
