/*
 * Shows the account navigation rows in a RecyclerView and dispatches taps on them. The presenter
 * supplies the rows on each refresh and handles navigation for every type except feedback.
 * Feedback is handled by this view itself, which opens a dialog of feedback options. initContent
 * must finish creating the adapter and injecting the fields before any refresh or tap uses them.
 */
package velrato.android.virtuagym.presentation.widget.card.accountnavigation.view

import android.app.AlertDialog
import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.presentation.widget.card.base.BaseCardView
import velrato.android.common.presentation.widget.dialog.DialogFactory
import velrato.android.common.presentation.widget.dialog.feedback.FeedbackOptionsPresenter
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.widget.card.accountnavigation.model.NavigationCardItem
import velrato.android.virtuagym.presentation.widget.card.accountnavigation.presenter.AccountNavigationCardPresenter
import velrato.android.virtuagym.pro.nextlevelme.R
import javax.inject.Inject

/**
 * Rows to the account, settings, club and feedback on the Me tab.
 */
class AccountNavigationCard(context: Context, attrs: AttributeSet) : BaseCardView(context, attrs) {

    @Inject
    lateinit var presenter: AccountNavigationCardPresenter

    @Inject
    lateinit var dialogFactory: DialogFactory

    @Inject
    lateinit var feedbackPresenter: FeedbackOptionsPresenter

    // Made in initContent: the base card calls it from its constructor, before field initializers run.
    private lateinit var adapter: NavigationCardAdapter

    /**
     * Feedback is caught here before it reaches the presenter, which has no navigation for it.
     */
    private fun createAdapter() = NavigationCardAdapter(object : NavigationCardAdapter.Listener {
        override fun onItemClicked(item: NavigationCardItem) {
            if (item.type == AccountNavigationCardPresenter.TYPE_FEEDBACK) showFeedbackOptions() else presenter.onItemSelected(item)
        }
    })

    override fun initContent() {
        adapter = createAdapter()
        // Injection comes before anything that reads presenter or the other injected fields.
        Injector.getViewComponent(this).injectAccountNavigationCard(this)
        setContentView(View.inflate(context, R.layout.widget_navigation_card_list, null))
        findViewById<RecyclerView>(R.id.navigation_card_list).apply {
            layoutManager = LinearLayoutManager(context)
            this.adapter = this@AccountNavigationCard.adapter
        }
    }

    override fun isContentVisible(): Boolean = true

    override fun onPromotionShown() = refreshContent()

    /**
     * Replaces the adapter's rows with a fresh list built by the presenter on each call.
     */
    override fun refreshContent() = adapter.setItems(presenter.getCards())

    private fun showFeedbackOptions() {
        AlertDialog.Builder(context)
            .setItems(resources.getStringArray(R.array.feedback_options)) { _, which ->
                when (which) {
                    0 -> feedbackPresenter.openAskAQuestion()
                    1 -> feedbackPresenter.sendFeedbackEmail(true)
                    2 -> feedbackPresenter.sendFeedbackEmail(false)
                    else -> feedbackPresenter.openPlayStore()
                }
            }
            .show()
    }
}
