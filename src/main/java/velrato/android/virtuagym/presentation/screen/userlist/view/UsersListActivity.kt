/*
 * Hosts a paged user list and implements the presenter's View. The subclass supplies the
 * presenter, the title and the empty text. onCreate wires the RecyclerView to the adapter and to a
 * pagination handler whose next-page callback calls the presenter's loadPage. Row clicks arrive on
 * a UserListBus subscription that is held only between onResume and onPause. Each click opens
 * UserProfileActivity with the user's remoteId.
 */
package velrato.android.virtuagym.presentation.screen.userlist.view

import android.content.Intent
import android.os.Bundle
import androidx.annotation.StringRes
import androidx.recyclerview.widget.LinearLayoutManager
import velrato.android.common.extensions.visible
import velrato.android.common.extensions.gone
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.common.presentation.widget.recyclerview.pagination.RecyclerViewPaginationHandler
import velrato.android.virtuagym.presentation.screen.profile.view.UserProfileActivity
import velrato.android.virtuagym.presentation.screen.userlist.UserListBus
import velrato.android.virtuagym.presentation.screen.userlist.model.UserListItem
import velrato.android.virtuagym.presentation.screen.userlist.presenter.UserListPresenter
import velrato.android.virtuagym.pro.nextlevelme.R
import kotlinx.android.synthetic.main.activity_users_list.*
import rx.Subscription
import rx.functions.Action1

/**
 * A paged list of users; a click opens the user's profile. Subclasses give the presenter and texts.
 */
abstract class UsersListActivity : BaseActivity(), UserListPresenter.View {

    private val adapter = UserListItemAdapter()
    private lateinit var paginationHandler: RecyclerViewPaginationHandler
    private var itemClickSubscription: Subscription? = null

    abstract fun getPresenter(): UserListPresenter<*>

    @StringRes
    abstract fun getEmptyTextResId(): Int

    @StringRes
    abstract fun getTitleResId(): Int

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_users_list)
        setSupportActionBar(toolbar)
        displayBackArrow(toolbar)
        supportActionBar?.setTitle(getTitleResId())

        val layoutManager = LinearLayoutManager(this)
        list.layoutManager = layoutManager
        list.adapter = adapter
        // The handler gets the same page size that the presenter requests through getPageSize.
        paginationHandler = RecyclerViewPaginationHandler(list, layoutManager, getPageSize())
        paginationHandler.nextPageListener = object : RecyclerViewPaginationHandler.NextPageListener {
                override fun onNextPage(nextPage: Int) {
                    getPresenter().loadPage(nextPage)
                }
        }
        paginationHandler.handlePagination()
    }

    override fun onResume() {
        super.onResume()
        getPresenter().subscribe()
        // The subscription is made on every resume and dropped in onPause, so clicks are handled
        // only while the screen is in the foreground and never by two subscriptions at once.
        itemClickSubscription = UserListBus().subscribeOnItemClicked(Action1 { user ->
            startActivity(Intent(this, UserProfileActivity::class.java).putExtra("extra_user_id", user.remoteId))
        })
    }

    override fun onPause() {
        super.onPause()
        itemClickSubscription?.unsubscribe()
    }

    override fun onDestroy() {
        // Pending page loads are cancelled before the activity is torn down, so their callbacks no
        // longer reach its views.
        getPresenter().unsubscribeAll()
        super.onDestroy()
    }

    override fun getPageSize(): Int = 30

    override fun showLoader() {
        loader.visible()
    }

    override fun hideLoader() {
        loader.gone()
    }

    override fun showList() {
        list.visible()
    }

    override fun hideList() {
        list.gone()
    }

    override fun showUsers(users: List<UserListItem>) {
        // The list is copied, so later appends grow the adapter's list and not the list the
        // presenter delivered.
        adapter.items = users.toMutableList()
        adapter.notifyDataSetChanged()
    }

    override fun appendUsers(users: List<UserListItem>) {
        adapter.addItems(users)
    }

    override fun showNoContent() {
        // The same no_content view also shows the network error, so its content is set on every
        // show; null here means no image.
        no_content.setContentRes(null, getEmptyTextResId())
        no_content.visible()
    }

    override fun hideNoContent() {
        no_content.gone()
    }

    override fun showNoNetworkError() {
        no_content.setContentRes(R.drawable.ic_no_network_connection, R.string.error_no_network_connection)
        no_content.visible()
    }

    override fun resetPagination() {
        paginationHandler.reset()
    }
}
