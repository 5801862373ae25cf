package velrato.android.activity_core.domain.api.activity.response

import velrato.android.activity_core.domain.api.activity.jsonmodel.ActivityJsonModel

data class ActivityGetResponse(var result: List<ActivityJsonModel> = emptyList(), var result_count: Int = 0)
