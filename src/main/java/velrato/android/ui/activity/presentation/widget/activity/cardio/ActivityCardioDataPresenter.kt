package velrato.android.ui.activity.presentation.widget.activity.cardio

import velrato.android.activity_core.domain.model.activityinfo.ActivityCalorieCalculator
import velrato.android.activity_core.domain.model.activityinfo.ActivityInfo
import velrato.android.common.data.unit.DistanceUnit
import velrato.android.common.data.unit.VelocityUnit
import velrato.android.common.domain.conversion.Duration
import velrato.android.common.presentation.base.Presenter
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.common.presentation.widget.dialog.DialogFactory
import velrato.android.features.neohealth.domain.model.jstyle.device.go.NeoHealthGo
import velrato.android.features.neohealth.domain.model.pulse.NeoHealthPulse
import velrato.android.ui.activity.presentation.widget.video.activity.presenter.ActivityPlayerViewBus
import javax.inject.Inject

/** Duration, distance, speed and calories of the cardio activity the player shows. */
class ActivityCardioDataPresenter @Inject constructor() : Presenter() {

    @Inject lateinit var dialogFactory: DialogFactory
    @Inject lateinit var velocityUnit: VelocityUnit
    @Inject lateinit var distanceUnit: DistanceUnit
    @Inject lateinit var activityCalorieCalculator: ActivityCalorieCalculator
    @Inject lateinit var resourceRetriever: ResourceRetriever
    @Inject lateinit var cardioDataBus: ActivityCardioDataBus
    @Inject lateinit var playerViewBus: ActivityPlayerViewBus
    @Inject lateinit var neoHealthGo: NeoHealthGo
    @Inject lateinit var neoHealthPulse: NeoHealthPulse

    lateinit var view: ActivityCardioDataView
    lateinit var activityInfo: ActivityInfo

    val activityPlayerViewBus: ActivityPlayerViewBus get() = playerViewBus

    fun onDurationClicked() = cardioDataBus.publishStartEditing()

    fun onDistanceHolderClicked() = cardioDataBus.publishStartEditing()

    fun onSpeedHolderClicked() = cardioDataBus.publishStartEditing()

    fun onKcalHolderClicked() = cardioDataBus.publishStartEditing()

    /** Shows the time left of the activity as its main value. */
    fun handleRemainingDurationChanged(remainingDuration: Duration) {
        val seconds = remainingDuration.inSeconds()
        view.setMainStatValueText(String.format("%d:%02d", seconds / 60, seconds % 60))
    }
}
