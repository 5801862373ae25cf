package velrato.android.virtuagym.presentation.widget.discoverworkouts.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.extensions.visible
import velrato.android.common.extensions.gone
import kotlinx.coroutines.launch
import velrato.android.common.data.remoteconfig.FirebaseRemoteConfigInteractor
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.widget.card.base.BaseCardView
import velrato.android.common.presentation.widget.dialog.becomepro.BecomeProController
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.adapter.workoutcompact.CompactWorkoutAdapter
import velrato.android.virtuagym.presentation.widget.discoverworkouts.presenter.WorkoutsCardPresenter
import velrato.android.virtuagym.pro.nextlevelme.R
import javax.inject.Inject

/**
 * The user's upcoming workouts, or workouts to discover when there are none.
 */
class WorkoutsCard(context: Context, attrs: AttributeSet) : BaseCardView(context, attrs), WorkoutsCardPresenter.View {

    @Inject
    lateinit var presenter: WorkoutsCardPresenter

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var clubFeatures: ClubFeatures

    @Inject
    lateinit var becomeProController: BecomeProController

    @Inject
    lateinit var remoteConfigInteractor: FirebaseRemoteConfigInteractor

    // Made in initContent: the base card calls it from its constructor, before field initializers run.
    private lateinit var adapter: CompactWorkoutAdapter

    private var inExploreMode = false

    override fun initContent() {
        adapter = CompactWorkoutAdapter()
        Injector.getViewComponent(this).injectWorkoutsCard(this)
        setContentView(View.inflate(context, R.layout.widget_workouts_card, null))
        setTitle(resources.getString(R.string.card_workouts_title))
        findViewById<RecyclerView>(R.id.workouts_list).apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            this.adapter = this@WorkoutsCard.adapter
        }
    }

    fun setInExploreMode(exploreMode: Boolean) {
        inExploreMode = exploreMode
    }

    fun loadDataFirstTimeOnly() {
        presenter.view = this
        presenter.coroutineScope.launch { presenter.loadData(false) }
    }

    fun onResume() {
        presenter.view = this
    }

    fun onPause() = Unit

    override fun isContentVisible(): Boolean = clubFeatures.hasWorkouts()

    override fun onPromotionShown() {
        presenter.view = this
        refreshContent()
    }

    override fun refreshContent() {
        presenter.coroutineScope.launch { presenter.loadData(false) }
    }

    override fun showLoading() = findViewById<View>(R.id.workouts_loader).visible()

    override fun hideLoading() = findViewById<View>(R.id.workouts_loader).gone()

    override fun isDiscoveryEnabled(): Boolean = inExploreMode || !userDetails.hasCoachingFeatures

    override fun showWorkouts(workoutList: List<ListItem>) {
        hideLoading()
        findViewById<View>(R.id.workouts_message).gone()
        adapter.setItems(workoutList)
    }

    override fun showEmptyState() {
        hideLoading()
        showMessage(R.string.card_workouts_empty)
    }

    override fun hideEmptyState() = findViewById<View>(R.id.workouts_message).gone()

    override fun showMessage(textResId: Int) {
        hideLoading()
        findViewById<TextView>(R.id.workouts_message).apply {
            setText(textResId)
            visible()
        }
    }
}
