/*
 * Adapts a NeoHealthDevice to a connection overview row. Icon, title, subtitle and the last-sync
 * flag are fixed when the item is built. The action label, timestamp, enabled state and
 * connectable state are read again on each call. Only devices that implement
 * ExternalConnection.Syncable have a timestamp, and all others report null.
 */
package velrato.android.virtuagym.presentation.screen.connectionoverview.neohealth.model

import velrato.android.common.VelratoAppBase
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.devices.ExternalConnection
import velrato.android.features.neohealth.domain.model.NeoHealthDevice
import velrato.android.virtuagym.presentation.screen.connectionoverview.base.model.ConnectionListItem
import velrato.android.virtuagym.pro.nextlevelme.R

class NeoHealthConnectionListItem(
    val device: NeoHealthDevice,
    private val isPartOfAffiliateProgram: Boolean,
    isCoachingApp: Boolean
) : ConnectionListItem
{
    private val iconResId: Int = device.getThumbResId()
    private val titleResId: Int = device.getNameResId()
    private val subtitleResId: Int = device.getSubtitleResId()
    // A device that never synced reads the epoch.
    private val hasLastSync: Boolean = (getTimestamp()?.getMillis() ?: 0L) > 0L
    private val settingsTitleResId: Int = R.string.settings_title
    private val isNotCoachingApp: Boolean = !isCoachingApp

    override fun getIconResId() = iconResId

    override fun getTitleResId() = titleResId

    override fun getSubtitleResId() = subtitleResId

    override fun getActionResId(): Int {
        // Reads the pro flag from shared prefs on every call. A pro account outside the affiliate
        // program gets info, and an affiliate or non-pro account gets buy.
        val hasFeature = VelratoAppBase.prefs.isProAccount && !isPartOfAffiliateProgram
        return when (hasFeature) {
            true -> R.string.info
            else -> R.string.buy
        }
    }

    override fun getSettingsTitleResId() = settingsTitleResId

    override fun hasLastSyncItem() = hasLastSync

    override fun getTimestamp(): Timestamp? = when (device) {
        is ExternalConnection.Syncable -> device.getLastSyncTimestamp()
        else -> null
    }

    // On while the device is paired, as its switch pairs and unpairs it.
    override fun isEnabled() = device.isConnected()

    override fun isNotCoachingAppItem(): Boolean {
        return isNotCoachingApp
    }

    // Connectable exactly when the club enables the device.
    override fun isConnectable(): Boolean {
        return device.isEnabled()
    }
}
