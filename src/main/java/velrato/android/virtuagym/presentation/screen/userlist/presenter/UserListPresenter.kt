/*
 * Drives a paged user list for a View: onViewCreated stores the view and requests page 1, and
 * later pages come in through loadPage. Each page is fetched by the subclass's loadUsers on the IO
 * scheduler and delivered on the main thread. Its subscription is kept in pageSubscriptions until
 * unsubscribeAll clears it.
 */
package velrato.android.virtuagym.presentation.screen.userlist.presenter

import velrato.android.virtuagym.presentation.screen.userlist.model.UserListItem
import rx.Single
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import rx.subscriptions.CompositeSubscription

/**
 * Pages users into a list view. Subclasses give the source of each page and the screen to track.
 */
abstract class UserListPresenter<V : UserListPresenter.View> {

    interface View {
        fun getPageSize(): Int
        fun showLoader()
        fun hideLoader()
        fun showList()
        fun hideList()
        fun showUsers(users: List<UserListItem>)
        fun appendUsers(users: List<UserListItem>)
        fun showNoContent()
        fun hideNoContent()
        fun showNoNetworkError()
        fun resetPagination()
    }

    /**
     * Set only in onViewCreated; any loadPage before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var listView: View

    private val pageSubscriptions = CompositeSubscription()

    protected abstract fun loadUsers(page: Int, pageSize: Int): Single<List<UserListItem>>

    protected abstract fun trackScreenView()

    /**
     * Keeps the view and loads the first page.
     */
    fun onViewCreated(view: View) {
        listView = view
        loadPage(1)
    }

    open fun subscribe() {
        trackScreenView()
    }

    open fun unsubscribeAll() {
        // clear() cancels pending page loads and leaves the composite usable for later ones.
        pageSubscriptions.clear()
    }

    /**
     * The first page replaces the list; later pages are appended.
     */
    fun loadPage(page: Int) {
        // Only page 1 shows the loader, but both callbacks hide it for every page.
        if (page == 1) {
            listView.hideNoContent()
            listView.showLoader()
        }
        pageSubscriptions.add(loadUsers(page, listView.getPageSize())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ users ->
                    listView.hideLoader()
                    // Example: an empty page 3 is appended as nothing; only an empty page 1 hides
                    // the list and shows the no-content message.
                    if (page > 1) {
                        listView.appendUsers(users)
                    } else if (users.isEmpty()) {
                        listView.hideList()
                        showNoContentMessage()
                    } else {
                        listView.showUsers(users)
                        listView.showList()
                    }
                }, {
                    listView.hideLoader()
                    // A failed later page only hides the loader and keeps the rows already shown.
                    if (page == 1) {
                        listView.hideList()
                        listView.showNoNetworkError()
                    }
                }))
    }

    open fun showNoContentMessage() {
        listView.showNoContent()
    }
}
