/*
 * A card with a fixed title whose top action and whole-card click both ask the presenter to open
 * the activity library. It shows no loaded data, so it always reports its content as visible and
 * refreshing does nothing.
 */
package velrato.android.virtuagym.presentation.widget.card.coach.activitylibrary.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import velrato.android.common.presentation.widget.card.base.BaseCardView
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.widget.card.coach.activitylibrary.presenter.ActivityLibraryCardPresenter
import velrato.android.virtuagym.pro.nextlevelme.R
import javax.inject.Inject

/**
 * Opens the exercise library.
 */
class ActivityLibraryCard(context: Context, attrs: AttributeSet) : BaseCardView(context, attrs) {

    @Inject
    lateinit var presenter: ActivityLibraryCardPresenter

    /**
     * Injection runs before the listeners are set, so the presenter is in place by the time either
     * one is clicked.
     */
    override fun initContent() {
        Injector.getViewComponent(this).injectActivityLibraryCard(this)
        setTitle(resources.getString(R.string.activity_library))
        setTopAction(resources.getString(R.string.show_all), View.OnClickListener { presenter.openActivityLibrary() })
        setCardClickListener { presenter.openActivityLibrary() }
    }

    override fun isContentVisible(): Boolean = true

    override fun refreshContent() = Unit
}
