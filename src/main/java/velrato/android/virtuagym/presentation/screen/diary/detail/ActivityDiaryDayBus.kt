package velrato.android.virtuagym.presentation.screen.diary.detail

import velrato.android.common.data.RxBus
import javax.inject.Inject

/**
 * Event bus of the training details screen.
 */
class ActivityDiaryDayBus @Inject constructor() : RxBus()
