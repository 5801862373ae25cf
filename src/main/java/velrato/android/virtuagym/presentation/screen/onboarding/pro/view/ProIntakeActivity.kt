/*
 * Offers two ways out of this intake step: a click on the subscription card hands null to the
 * navigator's showMessage, and the continue button opens home and finishes.
 */
package velrato.android.virtuagym.presentation.screen.onboarding.pro.view

import android.os.Bundle
import android.widget.Button
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.pro.nextlevelme.R
import javax.inject.Inject

/**
 * Intake step that offers pro: the subscription card leads to the pro screen, the other button home.
 */
class ProIntakeActivity : BaseActivity() {

    @Inject
    lateinit var navigator: Navigator

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_intake_pro)
        // Injection precedes the click listeners, which read navigator only when clicked.
        Injector.getActivityComponent(this).injectProIntakeActivity(this)
        findViewById<ProSubscriptionCard>(R.id.pro_subscription_card).setCardClickListener { navigator.showMessage(null) }
        findViewById<Button>(R.id.intake_continue_button).setOnClickListener {
            navigator.openHome()
            // Finishing keeps this step off the back stack behind home.
            finish()
        }
    }
}
