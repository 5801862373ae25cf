package velrato.android.ui.activity.presentation.widget.dialog

import velrato.android.common.presentation.resource.ResourceRetriever
import javax.inject.Inject

/** Dialogs of the activity screens. */
class ActivityUIDialogFactory @Inject constructor() {

    @Inject lateinit var resourceRetriever: ResourceRetriever
}
