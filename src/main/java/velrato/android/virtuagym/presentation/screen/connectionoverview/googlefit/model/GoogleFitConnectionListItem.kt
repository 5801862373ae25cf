/*
 * Adapts a GoogleFit connection to the ConnectionListItem contract used by the connection overview
 * list. Icon, title, subtitle and action are fixed resources. The sync timestamp and the enabled
 * state are read from googleFit on each call. The row always reports a last-sync item.
 */
package velrato.android.virtuagym.presentation.screen.connectionoverview.googlefit.model

import velrato.android.virtuagym.domain.model.connection.googlefit.GoogleFit
import velrato.android.virtuagym.presentation.screen.connectionoverview.base.model.ConnectionListItem
import velrato.android.virtuagym.pro.nextlevelme.R

class GoogleFitConnectionListItem(val googleFit: GoogleFit) : ConnectionListItem {

    private val iconResId = R.drawable.ic_google_fit
    private val titleResId = R.string.google_fit_name
    private val subtitleResId = R.string.google_fit_subtitle
    private val hasLastSync = true
    private val actionResId = R.string.info

    override fun getIconResId() = iconResId

    override fun getTitleResId() = titleResId

    override fun getSubtitleResId() = subtitleResId

    override fun getActionResId() = actionResId

    override fun hasLastSyncItem() = hasLastSync

    override fun getTimestamp() = googleFit.getLastSyncTimestamp()

    override fun isEnabled() = googleFit.isEnabled()

    /**
     * Returns false whatever state googleFit is in, and the settings title below is 0.
     */
    override fun isConnectable() = false

    override fun isNotCoachingAppItem() = false

    override fun getSettingsTitleResId() = 0

    /**
     * Groups a title and a description resource with an enabled flag.
     */
    class TipDetails(
        val titleResId: Int,
        val descriptionResId: Int,
        val enabled: Boolean
    )
}
