/*
 * Collects the browser's options in mutable properties; build writes them as extras under the keys
 * in the companion, which ActivityBrowserActivity reads back. Set the properties before calling
 * build, since later changes do not reach an intent already built.
 */
package velrato.android.virtuagym.presentation.screen.activity.browser.view

import android.content.Context
import android.content.Intent

import velrato.android.activity_core.domain.model.activityeditabledata.ActivityFlowConfig

/**
 * Builds the intent that opens the activity browser with its options.
 */
class ActivityBrowserIntentBuilder(private val context: Context, private val flowConfig: ActivityFlowConfig) {

    var isPreviewEnabled = false
    var showOnlyOfTypeCardio = false
    var isMultiSelectEnabled = false
    var singleSelection = false
    var prefilledSearchQuery: String? = null

    fun build(): Intent = Intent(context, ActivityBrowserActivity::class.java).apply {
        putExtra(EXTRA_FLOW_CONFIG, flowConfig)
        putExtra(EXTRA_PREVIEW_ENABLED, isPreviewEnabled)
        putExtra(EXTRA_ONLY_CARDIO, showOnlyOfTypeCardio)
        // Example: isMultiSelectEnabled true with singleSelection true writes false, so the
        // browser adds an item on its first tap.
        putExtra(EXTRA_MULTI_SELECT, isMultiSelectEnabled && !singleSelection)
        // A null query is written as is, and the browser then starts with an empty search box.
        putExtra(EXTRA_SEARCH_QUERY, prefilledSearchQuery)
    }

    companion object {
        const val EXTRA_FLOW_CONFIG = "extra_flow_config"
        const val EXTRA_PREVIEW_ENABLED = "extra_preview_enabled"
        const val EXTRA_ONLY_CARDIO = "extra_only_cardio"
        const val EXTRA_MULTI_SELECT = "extra_multi_select"
        const val EXTRA_SEARCH_QUERY = "extra_search_query"
    }
}
