package velrato.android.virtuagym.presentation.screen.home.me.view.pro

import android.content.Context
import android.util.AttributeSet
import android.view.View
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.branding.PrimaryColor
import velrato.android.common.domain.branding.PrimaryDarkColor
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.presentation.widget.card.base.BaseCardView
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.pro.nextlevelme.R
import javax.inject.Inject

/**
 * Invites users without pro to become pro; shown only to them.
 */
class ProPromotionCard(context: Context, attrs: AttributeSet) : BaseCardView(context, attrs) {

    @Inject
    lateinit var navigator: Navigator

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var clubFeatures: ClubFeatures

    @Inject
    lateinit var primaryColor: PrimaryColor

    @Inject
    lateinit var primaryDarkColor: PrimaryDarkColor

    override fun initContent() {
        Injector.obtain(this).inject(this)
        setContentView(View.inflate(context, R.layout.widget_pro_promotion_card, null))
        findCachedView(R.id.pro_promotion_content).setBackgroundColor(primaryColor.getColor())
        setCardClickListener { navigator.showMessage(null) }
    }

    override fun isContentVisible(): Boolean = !userDetails.isProUser

    override fun refreshContent() = Unit
}
