/*
 * Edits a coach client's basic details on a screen that wraps ClientBasicInfoFragment, which also
 * serves as the presenter's view. onCreate injects dependencies and connects the fragment to the
 * presenter. The first onResume starts loading the client. The save menu item copies the form
 * fields into presenter.coachClient and starts the save. Both the load and the save subscriptions
 * are kept in presenter.subscriptions, which onDestroy clears.
 */
package velrato.android.virtuagym.presentation.screen.coach.client.edit.view

import android.os.Bundle
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import velrato.android.common.extensions.Helpers
import com.stepstone.stepper.Step
import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.conversion.DateFormatter
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.common.presentation.keyboard.AdjustResizeKeyboardHelper
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.base.FragmentWrapperActivity
import velrato.android.virtuagym.presentation.screen.coach.client.add.view.basicinfo.ClientBasicInfoFragment
import velrato.android.virtuagym.presentation.screen.coach.client.edit.presenter.EditClientBasicInfoPresenter
import velrato.android.virtuagym.presentation.screen.coach.client.edit.presenter.EditClientBasicInfoPresenterLoadSelectedClientBasicDetailsSubscription
import velrato.android.virtuagym.presentation.screen.coach.client.edit.presenter.EditClientBasicInfoPresenterOnSaveButtonPressedSubscription
import velrato.android.virtuagym.pro.nextlevelme.R
import javax.inject.Inject

class EditClientBasicInfoActivity : FragmentWrapperActivity() {

    @Inject
    lateinit var presenter: EditClientBasicInfoPresenter

    @Inject
    lateinit var keyboardHelper: AdjustResizeKeyboardHelper

    /**
     * Set only in createFragment, so reading it before that call throws because the property is
     * lateinit.
     */
    lateinit var clientBasicInfoFragment: ClientBasicInfoFragment

    override fun createFragment(): Fragment {
        clientBasicInfoFragment = ClientBasicInfoFragment()
        return clientBasicInfoFragment
    }

    override fun setupActionBar() {
        super.setupActionBar()
        displayCancel(toolbar)
        supportActionBar?.setTitle(getString(R.string.client_info_general_info))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Injector.getActivityComponent(this).injectEditClientBasicInfoActivity(this)
        keyboardHelper.attachToActivity(this)

        setSystemUI(BaseActivity.SystemUiDisplayOptions.WHITE_STATUSBAR_LIGHT_TRANSPARENT_NAV)
        val rootView = findViewById<RelativeLayout>(R.id.screen_container)
        setNavigationBarColor(R.color.white_fifty_percent_alpha,rootView)

        // Needs createFragment to have run already, since clientBasicInfoFragment is lateinit;
        // from here on, presenter.view is the fragment, which the save path reads from and casts
        // to Step.
        presenter.view = clientBasicInfoFragment
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_edit_data, menu)
        // Returning true shows the menu, whose menu_save item is handled in onOptionsItemSelected.
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.menu_save) {
            // The cast throws if the presenter's view does not implement Step.
            val step = presenter.view as Step
            // Only save when the form passes validation
            if (step.verifyStep() == null) {
                // The presenter's client object is changed in place, field by field, and then
                // passed to the save call.
                val coachClient = presenter.coachClient
                coachClient.gender = presenter.view.getGender()
                coachClient.email = presenter.view.getEmail()
                coachClient.lastName = presenter.view.getLastName()

                val birthday = presenter.view.getBirthday()
                if (birthday != null) {
                    val timestampFromMilliseconds = Timestamp.fromMillis(birthday.time)
                    // The date is stored as text in the server's yyyy-MM-dd
                    // (DateFormat._1970_01_01_HYPHENATED), not as a timestamp.
                    coachClient.birthday = presenter.dateFormatter.formatTimestamp(DateFormatter.DateFormat._1970_01_01_HYPHENATED, timestampFromMilliseconds)
                } else {
                    coachClient.birthday = null
                }

                coachClient.firstName = presenter.view.getFirstName()
                coachClient.phoneNumber = presenter.view.getPhoneMobile()

                val lang = presenter.view.getLocale().language
                // An empty language code, such as one from a locale with no language, is stored as
                // null rather than as an empty string.
                coachClient.language = if (TextUtils.isEmpty(lang)) null else lang

                // The update runs inside a subscription held by the presenter, so onDestroy can drop
                // it before it finishes.
                val subscription = Helpers.subscribeLoggingErrors(presenter.editCoachClientInteractor.saveCoachClient(coachClient),
                    EditClientBasicInfoPresenterOnSaveButtonPressedSubscription(presenter))

                presenter.subscriptions.add(subscription)
            }
            // The save item is always consumed, even when validation fails and nothing is saved.
            return true
        }
        if (item.itemId == android.R.id.home) {
            // After going back, execution still continues to the super call below.
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onDestroy() {
        // Every pending load or save subscription is dropped when the screen is destroyed.
        presenter.subscriptions.clear()
        super.onDestroy()
    }

    /**
     * Lives only in this instance and is not written to the saved state, so a recreated activity
     * loads the client again.
     */
    private var clientLoaded = false

    override fun onResume() {
        super.onResume()
        // Asks the system to rebuild the options menu, so onCreateOptionsMenu runs again.
        invalidateOptionsMenu()

        // The client is loaded once, on the first resume, so edits in the form are kept.
        if (!clientLoaded) {
            clientLoaded = true
            val clientId = Helpers.subscribeLoggingErrors(presenter.editCoachClientInteractor.coachClient,
                EditClientBasicInfoPresenterLoadSelectedClientBasicDetailsSubscription(presenter))

            presenter.subscriptions.add(clientId)
        }
        // Logged on every resume, not only the first.
        presenter.analyticsInteractor.logScreenView(AnalyticsScreen.EDIT_CLIENT_BASIC_INFO)
    }

    companion object
}
