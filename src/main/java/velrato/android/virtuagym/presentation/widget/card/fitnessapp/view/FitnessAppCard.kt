/*
 * Static card that inflates its layout, sets a title and, on tap, asks its presenter to open the
 * app's store page. It is always visible and has nothing to refresh.
 */
package velrato.android.virtuagym.presentation.widget.card.fitnessapp.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.widget.card.base.BaseCardView
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.widget.card.fitnessapp.presenter.FitnessAppCardPresenter
import velrato.android.virtuagym.pro.nextlevelme.R
import javax.inject.Inject

/**
 * Points coaches at the club's member app.
 */
class FitnessAppCard(context: Context, attrs: AttributeSet) : BaseCardView(context, attrs) {

    @Inject
    lateinit var presenter: FitnessAppCardPresenter

    @Inject
    lateinit var clubFeatures: ClubFeatures

    @Inject
    lateinit var imageLoader: ImageLoader

    override fun initContent() {
        // Injection runs before the click listener is set, because the listener reads the lateinit
        // presenter.
        Injector.getViewComponent(this).injectFitnessAppCard(this)
        setContentView(View.inflate(context, R.layout.widget_fitness_app_card, null))
        setTitle(resources.getString(R.string.fitness_app_card_title))
        setCardClickListener { presenter.openFitnessApp() }
    }

    /**
     * Shown regardless of the club's features.
     */
    override fun isContentVisible(): Boolean = true

    override fun refreshContent() = Unit
}
