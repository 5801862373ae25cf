package velrato.android.features.neohealth.domain.model.jstyle.common.response.model

import velrato.android.common.domain.model.bodymetric.BodyMetricFactory
import javax.inject.Inject

/** Makes the body metrics of a day's detailed activity. */
class DetailedActivityForDayMapper @Inject constructor() {
    @Inject lateinit var bodyMetricFactory: BodyMetricFactory
}
