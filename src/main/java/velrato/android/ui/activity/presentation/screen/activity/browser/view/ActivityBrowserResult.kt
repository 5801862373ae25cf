/*
 * Carries what the browser hands back: either edited data for one activity or a selection of
 * activity ids with its flow config, plus an optional analytics event for the add action. Every
 * part implements Serializable so the whole object can go through Java serialization.
 */
package velrato.android.ui.activity.presentation.screen.activity.browser.view

import velrato.android.activity_core.domain.model.activityeditabledata.ActivityEditableData
import velrato.android.activity_core.domain.model.activityeditabledata.ActivityFlowConfig
import velrato.android.common.data.analytics.AnalyticsEvent
import velrato.android.common.data.analytics.AnalyticsParameterBuilder
import java.io.Serializable

class ActivityBrowserResult(
    val editableData: ActivityEditableData? = null,
    val selectedActivities: Selection? = null,
    val addActionEvent: AddActionEvent? = null,
) : Serializable {

    class AddActionEvent(val event: AnalyticsEvent, val parameters: AnalyticsParameterBuilder) :
        Serializable

    class Selection(
        val flowConfig: ActivityFlowConfig,
        val activityDefinitionRemoteIds: List<Long>,
    ) : Serializable

    enum class Type {
        SINGLE_ACTIVITY,
        MULTI_SELECT,
        SINGLE_ACTIVITY_MASS_ASSIGN,
    }

    /**
     * editableData wins. An empty id type gives SINGLE_ACTIVITY, any other gives
     * SINGLE_ACTIVITY_MASS_ASSIGN. With editableData null but a selection present the result is
     * MULTI_SELECT. With both null a plain Exception is thrown.
     */
    fun resolveType(): Type = editableData?.let {
        if (it.id.type.isEmpty()) {
            Type.SINGLE_ACTIVITY
        } else {
            Type.SINGLE_ACTIVITY_MASS_ASSIGN
        }
    } ?: selectedActivities?.let { Type.MULTI_SELECT }
    ?: throw Exception("Provide either editableData or selectedActivities")
}
