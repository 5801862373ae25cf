package velrato.android.ui.activity.presentation.widget.activity.strength

import android.view.View
import velrato.android.activity_core.domain.model.activityinfo.ActivityInfo
import velrato.android.common.presentation.base.Presenter
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.common.presentation.widget.dialog.DialogFactory
import velrato.android.ui.activity.presentation.navigation.NavigatorActivityUI
import velrato.android.ui.activity.presentation.widget.video.activity.presenter.ActivityPlayerViewBus
import javax.inject.Inject

/** The sets of the strength activity the player shows; tapping a set starts editing it. */
class ActivityStrengthDataPresenter @Inject constructor() : Presenter() {

    @Inject lateinit var bus: ActivityStrengthDataBus
    @Inject lateinit var resourceRetriever: ResourceRetriever
    @Inject lateinit var dialogFactory: DialogFactory
    @Inject lateinit var activityPlayerViewBus: ActivityPlayerViewBus
    @Inject lateinit var navigator: NavigatorActivityUI

    var view: ActivityStrengthDataView? = null
    var activityInfo: ActivityInfo? = null

    fun onDataHolderClicked() {
        onSetClicked(0)
    }

    fun onSetClicked(position: Int) {
        bus.publishStartEditing(position)
    }

    fun onNoteButtonClicked(view: View) {
        navigator.openNotes(activityInfo, false, true)
    }
}
