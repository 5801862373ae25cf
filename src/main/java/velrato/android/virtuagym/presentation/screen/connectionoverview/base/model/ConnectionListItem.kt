/*
 * Describes one connection row as resource ids and flags. The adapter shows the last-sync line
 * only when the timestamp is non-null, and treats a settings title of 0 as no settings.
 */
package velrato.android.virtuagym.presentation.screen.connectionoverview.base.model

import velrato.android.common.data.unit.Timestamp

/**
 * One connectable device or service in the connection overview.
 */
interface ConnectionListItem {
    fun getIconResId(): Int
    fun getTitleResId(): Int
    fun getSubtitleResId(): Int
    fun getActionResId(): Int
    fun getSettingsTitleResId(): Int
    fun hasLastSyncItem(): Boolean
    fun getTimestamp(): Timestamp?
    fun isEnabled(): Boolean
    fun isNotCoachingAppItem(): Boolean
    fun isConnectable(): Boolean
}
