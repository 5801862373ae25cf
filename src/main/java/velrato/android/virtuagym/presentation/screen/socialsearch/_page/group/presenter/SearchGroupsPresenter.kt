/*
 * Presents group search results one page at a time. loadPage asks GroupRequester for up to 30
 * groups matching the current query, on an IO thread with results on the main thread. It turns
 * them into SearchGroupsItem rows, filters them when the view wants only groups it may post in,
 * and tells the view to replace, append or show an empty state. The fragment must set view before
 * the first loadPage. Every request is held in the shared subscriptions set, which the fragment
 * also uses for its query listener.
 */
package velrato.android.virtuagym.presentation.screen.socialsearch._page.group.presenter

import velrato.android.common.extensions.subscribeOnIoObserveOnMain
import velrato.android.common.domain.api.group.requester.GroupRequester
import velrato.android.common.domain.model.group.Group
import velrato.android.common.presentation.base.Presenter
import velrato.android.virtuagym.presentation.screen.socialsearch.SocialSearchBus
import velrato.android.virtuagym.presentation.screen.socialsearch._page.group.model.SearchGroupsItem
import velrato.android.virtuagym.pro.nextlevelme.R
import rx.subscriptions.CompositeSubscription
import javax.inject.Inject

class SearchGroupsPresenter @Inject constructor() : Presenter() {

    @Inject lateinit var groupRequester: GroupRequester
    @Inject lateinit var socialSearchBus: SocialSearchBus

    /**
     * Shared with the fragment, which clears it on pause; that also cancels any page request still
     * in flight.
     */
    val subscriptions = CompositeSubscription()
    lateinit var view: View
    /**
     * Null until the first query change, so the first pages are requested with a null query.
     */
    var query: String? = null

    /**
     * Page numbers come from the fragment: 1 for a fresh list, higher ones from its pagination
     * handler.
     */
    fun loadPage(page: Int) {
        subscriptions.add(
            groupRequester.getGroups(query, page, 30)
                .subscribeOnIoObserveOnMain()
                .subscribe(
                    { groups: List<Group> ->
                        val groupList = ArrayList<SearchGroupsItem>()
                        // Read once per response, so the flag applies to every group in the batch.
                        val onlyAllowedToPost: Boolean = view.isOnlyAllowedToPost()
                        for (group in groups) {
                            val item = SearchGroupsItem(
                                group.id,
                                group.name,
                                group.imageUrl,
                                R.drawable.placeholder_group_small,
                                group.canManageGroup()
                            )

                            // In post-only mode a group is kept only when canManageGroup() and
                            // canPost are both true. A batch of 30 can therefore yield fewer rows,
                            // even zero.
                            if (onlyAllowedToPost) {
                                if (group.canManageGroup() && group.canPost) {
                                    groupList.add(item)
                                }
                            } else {
                                groupList.add(item)
                            }
                        }

                        // Page 1 replaces the whole list. Later pages are appended even when
                        // filtering left them empty.
                        if (page == 1) {
                            if (!groupList.isEmpty()) {
                                view.hideNoContent()
                                view.showList()
                                view.showGroups(groupList)
                            } else {
                                showEmptyState()
                            }
                        } else {
                            view.appendGroups(groupList)
                        }
                    },
                    {
                        // Errors only change the screen for page 1. A failed later page leaves the
                        // rows already shown untouched.
                        if (page == 1) {
                            showEmptyState()
                        }
                    }
                )
        )
    }

    private fun showEmptyState() {
        view.hideList()
        view.showNoContent()
    }

    interface View {
        fun showGroups(listItems: MutableList<SearchGroupsItem>)
        fun showNoContent()
        fun hideNoContent()
        fun hideList()
        fun showList()
        fun resetPagination()
        fun isOnlyAllowedToPost(): Boolean
        fun appendGroups(listItems: List<SearchGroupsItem>)
    }
}
