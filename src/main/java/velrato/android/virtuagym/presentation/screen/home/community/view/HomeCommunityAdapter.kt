/*
 * Adds the compose and joined groups delegates to the stream adapter's delegates, so the header
 * rows are drawn along with the stream items.
 */
package velrato.android.virtuagym.presentation.screen.home.community.view

import velrato.android.virtuagym.presentation.screen.home.community.view.compose.view.CommunityComposeItemDelegateAdapter
import velrato.android.virtuagym.presentation.screen.home.community.view.groups.view.CommunityGroupsItemDelegateAdapter
import velrato.android.virtuagym.presentation.widget.stream.view.adapter.StreamAdapter

/**
 * The community stream, headed by the compose row and the joined groups row.
 */
class HomeCommunityAdapter : StreamAdapter() {

    init {
        // Keyed by view type, so 5 and 6 must not match another registered type, or put replaces
        // that delegate.
        delegateAdapters.put(VIEW_TYPE_COMPOSE, CommunityComposeItemDelegateAdapter())
        delegateAdapters.put(VIEW_TYPE_GROUPS, CommunityGroupsItemDelegateAdapter())
    }

    companion object {
        const val VIEW_TYPE_COMPOSE = 5
        const val VIEW_TYPE_GROUPS = 6
    }
}
