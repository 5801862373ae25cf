/*
 * Static promotional card. After injection it inflates its layout, sets its title and makes a tap
 * open an external URL read from string resources, labelled "Mindvibe". It is visible only when
 * the club has video on demand. It loads no data.
 */
package velrato.android.virtuagym.presentation.widget.card.explore.mindvibe

import android.content.Context
import android.util.AttributeSet
import android.view.View
import velrato.android.common.data.analytics.FirebaseAnalyticsInteractor
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.presentation.widget.card.base.BaseCardView
import velrato.android.common.presentation.widget.dialog.becomepro.BecomeProController
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.navigation.DeeplinkHandler
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.pro.nextlevelme.R
import javax.inject.Inject

/**
 * Promotes the Mindvibe meditation content; a tap opens it.
 */
class MindvibeCard(context: Context, attrs: AttributeSet) : BaseCardView(context, attrs) {

    @Inject
    lateinit var navigator: Navigator

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var clubFeatures: ClubFeatures

    @Inject
    lateinit var deeplinkHandler: DeeplinkHandler

    @Inject
    lateinit var firebaseAnalyticsInteractor: FirebaseAnalyticsInteractor

    @Inject
    lateinit var becomeProController: BecomeProController

    override fun initContent() {
        // Injection must come first, because the click listener and the visibility check read
        // lateinit fields that throw if read before they are injected.
        Injector.getViewComponent(this).injectMindvibeCard(this)
        setContentView(View.inflate(context, R.layout.widget_mindvibe_card, null))
        setTitle(resources.getString(R.string.mindvibe_card_title))
        setCardClickListener { navigator.openExternalUrl(resources.getString(R.string.mindvibe_url), "Mindvibe") }
    }

    override fun isContentVisible(): Boolean = clubFeatures.hasVideoOnDemand()

    /**
     * There is nothing to reload, because all content comes from resources.
     */
    override fun refreshContent() = Unit
}
