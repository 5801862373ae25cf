/*
 * Help screen wiring: after injection and layout setup, each row's tap goes to the injected
 * feedback presenter. The exception is grant access, which starts its settings activity directly.
 */
package velrato.android.virtuagym.presentation.screen.settings.help.view

import android.content.Intent
import android.os.Bundle
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.common.presentation.screen.grantaccess.view.GrantAccessSettingsActivity
import velrato.android.common.presentation.widget.dialog.feedback.FeedbackOptionsPresenter
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.pro.nextlevelme.R
import kotlinx.android.synthetic.main.activity_help_settings.*
import javax.inject.Inject

/**
 * Help: ask a question, report a bug, request a feature, rate the app, or grant support access.
 */
class HelpSettingsActivity : BaseActivity() {

    @Inject lateinit var feedbackPresenter: FeedbackOptionsPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must happen before feedbackPresenter is read, because the lateinit field
        // throws if it is used uninitialised.
        Injector.getActivityComponent(this).injectHelpSettingsActivity(this)
        setContentView(R.layout.activity_help_settings)
        setSupportActionBar(toolbar)
        displayBackArrow(toolbar)
        // This is called before any click listener is set, so no tap can reach the presenter
        // before this step has run.
        feedbackPresenter.injectClub()

        help_ask_question.setOnClickListener { feedbackPresenter.openAskAQuestion() }
        // The flag picks the kind of email: true for a bug report here, false below for a feature
        // request.
        help_report_bug.setOnClickListener { feedbackPresenter.sendFeedbackEmail(true) }
        help_feature_request.setOnClickListener { feedbackPresenter.sendFeedbackEmail(false) }
        help_rate_app.setOnClickListener { feedbackPresenter.openPlayStore() }
        help_grant_access.setOnClickListener { startActivity(Intent(this, GrantAccessSettingsActivity::class.java)) }
    }
}
