/*
 * Shows a challenge's leaderboard as a paginated RecyclerView and acts as the view that
 * ChallengeLeaderboardPresenter drives. onCreateView injects the presenter. onViewCreated wires
 * the list, pagination handler and adapter, registers the fragment as the presenter's view, builds
 * the header item with the rank options, and then asks the presenter to load users. The presenter
 * calls back with setItems to replace the list and addItems to append to it. Its show and hide
 * methods switch between the list and the no_content view.
 */
package velrato.android.virtuagym.presentation.screen.challenge.detail.tabs.leaderboard.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import velrato.android.common.extensions.Helpers
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.widget.recyclerview.pagination.RecyclerViewPaginationHandler
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.domain.model.challenge.Challenge
import velrato.android.virtuagym.domain.model.challengeranking.ChallengeLeaderboardRankOption
import velrato.android.virtuagym.presentation.screen.challenge.detail.tabs.leaderboard.model.ChallengeLeaderboardHeaderItem
import velrato.android.virtuagym.presentation.screen.challenge.detail.tabs.leaderboard.presenter.ChallengeLeaderboardPresenter
import velrato.android.virtuagym.pro.nextlevelme.R
import javax.inject.Inject
import kotlinx.android.synthetic.main.fragment_challenge_ranking.*

class ChallengeLeaderboardFragment : Fragment(), ChallengeLeaderboardPresenter.View {

    companion object {
        private const val EXTRA_CHALLENGE = "extra_challenge"
        private const val NUM_ITEMS_IN_PAGE = 30
    }

    @Inject
    lateinit var presenter: ChallengeLeaderboardPresenter

    // This is null until onViewCreated creates it, so a setItems call before then skips the reset.
    private var paginationHandler: RecyclerViewPaginationHandler? = null

    private var adapter = ChallengeLeaderboardAdapter()

    // The challenge is deserialized from the arguments on every access. With no arguments, or with
    // no Challenge under EXTRA_CHALLENGE, the !! or the cast throws.
    override val challenge: Challenge
        get() = arguments!!.getSerializable(EXTRA_CHALLENGE) as Challenge

    // Only the new range is notified. For example, with 30 items shown and 30 arriving, it reports
    // 30 items inserted at position 30, so the old size has to be read before the reassignment.
    override fun addItems(items: List<ListItem>) {
        val itemCount = adapter.items.size
        val insertedItemsCount = items.size
        adapter.items = adapter.items + items
        adapter.notifyItemRangeInserted(itemCount, insertedItemsCount)
    }

    override fun showNetworkError() {
        showNoContent(
            R.drawable.ic_no_network_connection,
            R.string.error_no_network_connection
        )
    }

    // The pagination handler is reset before the whole list is replaced; before onViewCreated the
    // handler is null and the reset is skipped.
    override fun setItems(items: List<ListItem>) {
        paginationHandler?.reset()
        adapter.setItems(items)
        Helpers.visible(list)
    }

    override fun showContent() {
        Helpers.visible(list)
        Helpers.gone(no_content)
    }

    override fun showEmptyState() {
        showNoContent(
            R.drawable.ic_challenge_stars,
            R.string.challenge_leaderboard_no_filter_results
        )
    }

    override fun hideRankings() {
        showNoContent(
            R.drawable.ic_challenge_stars,
            R.string.challenge_leaderboard_no_participants
        )
    }

    // Safe calls on no_content and list make this do nothing when the fragment's view is not
    // present.
    private fun showNoContent(imageResId: Int, textResId: Int) {
        no_content?.setContentRes(imageResId, textResId)
        no_content?.visibility = View.VISIBLE
        list?.let { Helpers.gone(it) }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Injection has to happen here, before onViewCreated reads presenter.
        Injector.getFragmentComponent(this).injectChallengeLeaderboardFragment(this)
        return inflater.inflate(R.layout.fragment_challenge_ranking, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        with(list) {
            layoutManager = LinearLayoutManager(activity)
            // Pages hold 30 rows, and each page request is forwarded to the presenter with the
            // page number the handler supplies.
            val paginationHandler = RecyclerViewPaginationHandler(this, layoutManager as LinearLayoutManager, NUM_ITEMS_IN_PAGE).apply {
                nextPageListener = object : RecyclerViewPaginationHandler.NextPageListener {
                    override fun onNextPage(nextPage: Int) {
                        presenter.onLoadNextPage(nextPage)
                    }
                }
            }
            this@ChallengeLeaderboardFragment.paginationHandler = paginationHandler
            paginationHandler.handlePagination()
            adapter = this@ChallengeLeaderboardFragment.adapter
        }

        // This must be set before the header item is built, because the header's last argument
        // reads the challenge through presenter.view.
        presenter.view = this

        // Finished challenges offer every rank option in enum declaration order, while running
        // ones offer only in-progress and buddies. In both cases the first entry becomes the
        // initial selection.
        val rankOptions = if (challenge.isFinished) {
            ChallengeLeaderboardRankOption.values().asIterable().toList()
        } else {
            listOf(ChallengeLeaderboardRankOption.RANKING_TYPE_IN_PROGRESS, ChallengeLeaderboardRankOption.RANKING_TYPE_BUDDIES_PROGRESS)
        }
        val selectedRankType = rankOptions[0]

        presenter.headerItem = ChallengeLeaderboardHeaderItem(
            rankOptions,
            selectedRankType,
            presenter.createHeaderItemListener(),
            null,
            presenter.view.challenge.progress == 100
        )
        // This runs last, once both the view and the header item are set on the presenter.
        presenter.reloadRankedUsers()
    }
}
