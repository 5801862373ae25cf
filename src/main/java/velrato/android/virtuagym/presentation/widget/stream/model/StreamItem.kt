/*
 * Wraps a SocialUpdate as a serializable list row and carries flags for item clicks, likers,
 * profile clicks and reporting. Its row identity is the update's id. getViewType picks a delegate
 * key from the update's content, counting down from Int.MAX_VALUE, so each kind of update gets its
 * own row layout.
 */
package velrato.android.virtuagym.presentation.widget.stream.model

import android.text.TextUtils
import velrato.android.common.domain.model.socialupdate.SocialUpdate
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.virtuagym.domain.reporting.BlockUserInteractor
import java.io.Serializable

data class StreamItem(
    var socialUpdate: SocialUpdate,
    val enableItemClick: Boolean,
    val showLikers: Boolean,
    val enableProfileClick: Boolean,
    val enableReportAction: Boolean = false
) : Serializable, ListItem {

    /**
     * Shorthand with item and profile clicks enabled, likers hidden and reporting off by default.
     */
    constructor(socialUpdate: SocialUpdate) : this(socialUpdate, true, false, true)

    enum class Type {
        MESSAGE, SOCIAL_UPDATE
    }

    companion object {

        /**
         * Base for all view type keys; every key is this value or a small offset below it.
         */
        private const val SORT_ORDER = Int.MAX_VALUE
    }

    override fun getItemId(): Long {
        return socialUpdate.id
    }

    /**
     * Two items are equal when their update ids match, even if their flags or update contents
     * differ.
     */
    override fun equals(other: Any?): Boolean {
        return other is StreamItem && other.getItemId() == getItemId()
    }

    /**
     * Checks run in a fixed order and the first match wins: blocked author, workout entries,
     * message, photo, video. For example, an update with both a message and a photo returns
     * SORT_ORDER, because the message check comes first. An update with none of these also falls
     * back to SORT_ORDER.
     */
    override fun getViewType(): Int {
        if (BlockUserInteractor().isUserBlocked(socialUpdate.accountId)) {
            return SORT_ORDER - 5
        }
        if (!socialUpdate.workoutUpdateEntries.isEmpty()) {
            return SORT_ORDER - 3
        }

        if (!TextUtils.isEmpty(socialUpdate.message)) {
            return SORT_ORDER
        }

        if (!TextUtils.isEmpty(socialUpdate.photoUrl)) {
            return SORT_ORDER - 1
        }

        return if (TextUtils.isEmpty(socialUpdate.photoUrl) && !TextUtils.isEmpty(socialUpdate.videoUrl)) {
            SORT_ORDER - 2
        } else {
            SORT_ORDER
        }
    }

}
