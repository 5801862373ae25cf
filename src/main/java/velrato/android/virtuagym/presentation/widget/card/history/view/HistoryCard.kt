package velrato.android.virtuagym.presentation.widget.card.history.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import kotlinx.coroutines.launch
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.presentation.widget.card.base.BaseCardView
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.widget.card.history.model.HistoryCardModel
import velrato.android.virtuagym.presentation.widget.card.history.presenter.HistoryCardPresenter
import velrato.android.virtuagym.presentation.widget.card.history.presenter.OnFourWeeksViewSelected
import velrato.android.virtuagym.presentation.widget.card.history.presenter.OnSevenDaysViewSelected
import velrato.android.virtuagym.presentation.widget.card.history.presenter.ReloadData
import velrato.android.virtuagym.presentation.widget.card.history.presenter.SubscribeToItemClicked
import velrato.android.virtuagym.pro.nextlevelme.R
import javax.inject.Inject

/**
 * Bar chart of the kcal burned in the last seven days or four weeks; a bar opens its diary day.
 */
class HistoryCard(context: Context, attrs: AttributeSet) : BaseCardView(context, attrs) {

    @Inject
    lateinit var presenter: HistoryCardPresenter

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var clubFeatures: ClubFeatures

    override fun initContent() {
        Injector.obtain(this).inject(this)
        presenter.view = this
        setContentView(View.inflate(context, R.layout.widget_history_card, null))
        setTitle(resources.getString(R.string.history_card_title))
        setOverflowMenu(resources.getStringArray(R.array.history_card_options), object : OnOverflowClickedListener {
            override fun onItemSelected(position: Int) {
                val option = HistoryCardModel.Options.values()[position]
                presenter.model.saveOption(option)
                val reload = if (option == HistoryCardModel.Options.OPTION_4_WEEKS) {
                    OnFourWeeksViewSelected(presenter)
                } else {
                    OnSevenDaysViewSelected(presenter)
                }
                presenter.coroutineScope.launch { reload() }
            }
        })
    }

    override fun isContentVisible(): Boolean = clubFeatures.hasActivities()

    override fun onPromotionShown() {
        presenter.subscriptions.clear()
        presenter.subscriptions.add(presenter.bus.subscribeItemClicked(SubscribeToItemClicked(presenter)))
        reloadData()
    }

    override fun refreshContent() {
        reloadData()
    }

    fun reloadData() {
        presenter.coroutineScope.launch { ReloadData(presenter)() }
    }
}
