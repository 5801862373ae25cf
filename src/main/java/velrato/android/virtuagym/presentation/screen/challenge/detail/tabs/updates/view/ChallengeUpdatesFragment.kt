/*
 * Shows a challenge's update stream in a paged list and acts as the view that
 * ChallengeUpdatesPresenter drives. onCreate injects the presenter, and onViewCreated then builds
 * the list, the StreamAdapter and a pagination handler that forwards each next page to
 * presenter.loadPage. After that it registers itself as presenter.view and picks the first state:
 * not joined, no network, or loading page 1. The presenter calls back into setItems,
 * refreshAdapter, resetPagination and the show methods. onPause cancels the presenter's
 * subscriptions, and onResume redraws the list when blocked users exist.
 */
package velrato.android.virtuagym.presentation.screen.challenge.detail.tabs.updates.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import velrato.android.common.extensions.Helpers
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.widget.recyclerview.pagination.RecyclerViewPaginationHandler
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.domain.model.challenge.Challenge
import velrato.android.virtuagym.presentation.screen.challenge.detail.tabs.updates.presenter.ChallengeUpdatesPresenter
import velrato.android.virtuagym.presentation.widget.stream.view.adapter.StreamAdapter
import velrato.android.virtuagym.pro.nextlevelme.R
import javax.inject.Inject
import kotlinx.android.synthetic.main.fragment_challenge_activity.*

class ChallengeUpdatesFragment : Fragment(), ChallengeUpdatesPresenter.View {
    companion object {
        const val EXTRA_CHALLENGE = "extra_challenge"
    }

    @Inject
    lateinit var presenter: ChallengeUpdatesPresenter
    private lateinit var adapter: StreamAdapter
    private lateinit var paginationHandler: RecyclerViewPaginationHandler

    // Read from the arguments on every access. The arguments must hold a Challenge under
    // EXTRA_CHALLENGE, or the !! or the cast throws.
    override val challenge: Challenge
        get() = arguments!!.getSerializable(EXTRA_CHALLENGE) as Challenge

    override fun showList() {
        Helpers.visible(list)
        Helpers.gone(no_content)
    }

    // Shared by the not-joined, empty and no-network states: it fills the placeholder with the
    // given image and text and hides the list in its place.
    fun showNoContent(@DrawableRes drawable: Int, @StringRes text: Int) {
        no_content.setContentRes(drawable, text)
        no_content.visibility = View.VISIBLE
        Helpers.gone(list)
    }

    override fun refreshAdapter() {
        adapter.notifyDataSetChanged()
    }

    override fun showEmptyState() {
        showNoContent(R.drawable.ic_empty_community, R.string.challenge_activity_no_content)
    }

    override fun showNotJoinedState() {
        showNoContent(R.drawable.ic_empty_community, R.string.challenge_activity_not_joined)
    }

    override fun setItems(items: List<ListItem>) {
        adapter.setItems(items)
    }

    override fun resetPagination() {
        paginationHandler.reset()
    }

    override fun showNoNetwork() {
        showNoContent(R.drawable.ic_no_network_connection, R.string.error_no_network_connection)
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // The presenter exists only after this injection, so this must run before onViewCreated,
        // onResume or onPause touch it.
        Injector.getFragmentComponent(this).injectChallengeUpdatesFragment(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_challenge_activity, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
        // Stops the presenter's pending work while the screen is paused.
        presenter.subscriptions.unsubscribe()
    }

    override fun onResume() {
        super.onResume()

        // When the block interactor reports blocked users, every row is rebound on return to the
        // screen.
        if (presenter.blockUserInteractor.hasBlockedUsers()) {
            presenter.view.refreshAdapter()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val layoutManager = LinearLayoutManager(activity)
        list.layoutManager = layoutManager
        adapter = StreamAdapter()
        list.adapter = adapter
        // The handler watches the list's scrolling through the layout manager and calls the
        // listener below with the number of the next page to load.
        paginationHandler = RecyclerViewPaginationHandler(list, layoutManager, 10)
        paginationHandler.setNextPageListener(object : RecyclerViewPaginationHandler.NextPageListener {
            override fun onNextPage(nextPage: Int) {
                presenter.loadPage(nextPage)
            }
        })
        // Pagination is wired before the first load so later pages can follow page 1.
        paginationHandler.handlePagination()

        // Assigned before the branch below, because each branch goes through presenter.view.
        presenter.view = this
        // The not-joined state takes priority over the no-network state, and page 1 is requested
        // only for a joined challenge while connected.
        if (!challenge.isJoined) {
            presenter.view.showNotJoinedState()
        } else if (!presenter.networkDetector.isConnected) {
            presenter.view.showNoNetwork()
        } else {
            presenter.loadPage(1)
        }
    }
}
