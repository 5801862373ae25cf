/*
 * Represents one activity definition row in the browser list as an ActivityListItem, passing fixed
 * null and false values for most parent arguments, keeping its own subtitle and comparing items by
 * remote id alone.
 */
package velrato.android.ui.activity.presentation.screen.activity.browser.model

import androidx.annotation.DrawableRes
import velrato.android.ui.activity.presentation.widget.activity.listitem.ActivityListItem

class ActivityBrowserItem(
    val activityDefinitionRemoteId: Long,
    thumbnailId: String?,
    @DrawableRes thumbnailFallbackResId: Int,
    title: String?,
    subtitle: String,
    equipment: String?,
    pro: Boolean
) : ActivityListItem(
    activityDefinitionRemoteId,
    thumbnailId,
    thumbnailFallbackResId,
    title,
    null,
    equipment,
    pro,
    false,
    null,
    null,
    false,
) {
    /**
     * Held here because the parent receives null in one of its slots, and getSubtitle returns this
     * constructor value instead.
     */
    private val subtitle2: String = subtitle

    override fun getSubtitle(): String = subtitle2

    /**
     * Two items with the same remote id are equal even if title, thumbnail or subtitle differ.
     */
    override fun equals(other: Any?) =
        other is ActivityBrowserItem && other.activityDefinitionRemoteId == activityDefinitionRemoteId
}
