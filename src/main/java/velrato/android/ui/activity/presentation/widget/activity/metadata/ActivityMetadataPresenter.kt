/*
 * Holds a mutable viewType that starts at NONE and can be set to CARDIO or STRENGTH, and is
 * injectable through its empty constructor.
 */
package velrato.android.ui.activity.presentation.widget.activity.metadata

import javax.inject.Inject

class ActivityMetadataPresenter @Inject constructor() {

    var viewType = ActivityMetadataPresenter.ViewType.NONE

    enum class ViewType {
        NONE, CARDIO, STRENGTH
    }
}
