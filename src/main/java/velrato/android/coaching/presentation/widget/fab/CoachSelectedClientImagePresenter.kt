/*
 * Holds injected resource, navigation and user-detail dependencies, plus a view contract for
 * showing a client's profile image by id, showing a placeholder, or hiding the image.
 */
package velrato.android.coaching.presentation.widget.fab

import velrato.android.common.domain.UserDetails
import velrato.android.common.presentation.base.Presenter
import velrato.android.common.presentation.navigation.ICoachNavigator
import velrato.android.common.presentation.resource.ResourceRetriever

import javax.inject.Inject

class CoachSelectedClientImagePresenter @Inject constructor() : Presenter() {

    @Inject lateinit var resourceRetriever: ResourceRetriever
    @Inject lateinit var coachNavigator: ICoachNavigator
    @Inject lateinit var userDetails: UserDetails

    /**
     * Must be assigned before any code reads it, since lateinit throws when unset.
     */
    lateinit var view: CoachSelectedClientImagePresenter.View

    interface View {
        fun setProfileImage(imageId: String)
        fun showPlaceholderImage()
        fun hideProfileImage()
    }
}
