/*
 * Holds what the bottom bar widget needs: the view it writes to, plus injected resources,
 * navigator and user details. The widget sets view itself after injection, and reading view
 * earlier throws UninitializedPropertyAccessException.
 */
package velrato.android.coaching.presentation.widget.bottombar

import velrato.android.common.domain.UserDetails
import velrato.android.common.presentation.base.Presenter
import velrato.android.common.presentation.navigation.ICoachNavigator
import velrato.android.common.presentation.resource.ResourceRetriever

import javax.inject.Inject

class CoachSelectedClientBottomBarPresenter @Inject constructor() : Presenter() {

    interface View {
        fun setLabelText(name: String)
    }

    lateinit var view: CoachSelectedClientBottomBarPresenter.View
    @Inject lateinit var resourceRetriever: ResourceRetriever
    @Inject lateinit var navigator: ICoachNavigator
    @Inject lateinit var userDetails: UserDetails
}
