/*
 * Makes the history list use ActivityHistoryListItemStrengthViewHolder for every view passed to
 * createViewHolderForView.
 */
package velrato.android.ui.activity.presentation.screen.activity.history.view.list

import android.view.View

class ActivityHistoryListAdapterStrength : ActivityHistoryListAdapter() {

    override fun createViewHolderForView(view: View): ActivityHistoryListItemViewHolder = ActivityHistoryListItemStrengthViewHolder(view)
}
