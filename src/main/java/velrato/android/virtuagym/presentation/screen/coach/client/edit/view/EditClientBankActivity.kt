/*
 * Lets a coach edit the selected client's bank details. When the presenter holds no client, the
 * activity loads one on resume, and a subscription fills the bank form. The presenter is the
 * shared state: it holds the client, its subscriptions and interactors, and gets this activity as
 * its view in onCreate. Saving writes the account number, BIC code, account holder and holder
 * place onto the held client, then finishes from the save's callback. onPause clears all pending
 * subscriptions.
 */
package velrato.android.virtuagym.presentation.screen.coach.client.edit.view

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import velrato.android.common.extensions.subscribeLoggingErrors
import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.coach.client.add.view.advancedinfo.bank.CoachClientBankForm
import velrato.android.virtuagym.presentation.screen.coach.client.edit.presenter.EditClientBankPresenter
import velrato.android.virtuagym.presentation.screen.coach.client.edit.presenter.LoadSelectedClientBankDetailsSubscription
import velrato.android.virtuagym.pro.nextlevelme.R
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_edit_client_bank.*

class EditClientBankActivity : BaseActivity(), EditClientBankPresenter.View {

    companion object

    @Inject
    lateinit var presenter: EditClientBankPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_client_bank)
        // Must run before presenter is used, since the lateinit field throws if it is read before
        // injection.
        Injector.getActivityComponent(this).injectEditClientBankActivity(this)

        setSupportActionBar(toolbar)
        displayCancel(toolbar)
        toolbar.setTitle(getString(R.string.client_info_bank_details))
        setSystemUI(BaseActivity.SystemUiDisplayOptions.WHITE_STATUSBAR_REGULAR_NAV)
        presenter.view = this
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        toolbar.inflateMenu(R.menu.menu_edit_data)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Save assumes the load has finished: each !! on coachClient throws while it is still
        // null.
        if (item.itemId == R.id.menu_save) {
            // presenter.view was set to this activity in onCreate, so this is the form from this
            // layout.
            val bankForm = presenter.view.getBankForm()
            presenter.coachClient!!.accountNumber = bankForm.getAccountNumber()
            presenter.coachClient!!.bicCode = bankForm.getBicCode()
            presenter.coachClient!!.accountHolder = bankForm.getAccountHolder()
            presenter.coachClient!!.holderPlace = bankForm.getHolderPlace()

            // Kept in the presenter's subscriptions so it is cleared on pause; the callback
            // finishes the activity.
            presenter.subscriptions.add(presenter.editCoachClientInteractor.saveCoachClient(presenter.coachClient!!)
                    .subscribeLoggingErrors { finish() })
            return true
        } else if (item.itemId == android.R.id.home) {
            // After going back, home falls through to the superclass call for the returned value.
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        super.onPause()
        // A load cleared before it delivers leaves coachClient null, which makes the next resume
        // retry it.
        presenter.subscriptions.clear()
    }

    override fun onResume() {
        super.onResume()
        invalidateOptionsMenu()

        // Runs on resume until a client has been loaded; its callback sets presenter.coachClient
        // with the client just received and fills the form with its bank details.
        if (presenter.coachClient == null) {
            presenter.subscriptions.add(presenter.editCoachClientInteractor.coachClient
                    .subscribeLoggingErrors(LoadSelectedClientBankDetailsSubscription(presenter)))
        }

        // The screen view is logged on each resume.
        presenter.firebaseAnalyticsInteractor.logScreenView(AnalyticsScreen.EDIT_CLIENT_BANK)
    }

    override fun getBankForm(): CoachClientBankForm {
        return bank_form
    }
}
