package velrato.android.ui.activity.presentation.widget.activity.cardio

import velrato.android.common.data.RxBus
import javax.inject.Inject

/** Bus of the cardio data view. */
class ActivityCardioDataBus @Inject constructor() : RxBus()
