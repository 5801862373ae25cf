/*
 * Lets a coach edit the selected client's address. On resume it loads the client through the
 * presenter's interactor unless the presenter already holds one, and a loading subscription fills
 * the address form. The presenter holds the shared state: the client, the subscriptions and the
 * interactors, and it receives this activity as its view in onCreate. Saving copies the form
 * fields onto the held client and closes the screen from the save subscription's callback. Pausing
 * clears every pending subscription.
 */
package velrato.android.virtuagym.presentation.screen.coach.client.edit.view

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import velrato.android.common.extensions.subscribeLoggingErrors
import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.coach.client.add.view.advancedinfo.address.CoachClientAddressForm
import velrato.android.virtuagym.presentation.screen.coach.client.edit.presenter.EditClientAddressPresenter
import velrato.android.virtuagym.presentation.screen.coach.client.edit.presenter.LoadSelectedClientAddressDetailsSubscription
import velrato.android.virtuagym.pro.nextlevelme.R
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_edit_client_address.*

class EditClientAddressActivity : BaseActivity(), EditClientAddressPresenter.View {

    companion object

    @Inject
    lateinit var presenter: EditClientAddressPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_client_address)
        // Injection must run before presenter is read, because reading the lateinit field earlier
        // throws.
        Injector.getActivityComponent(this).injectEditClientAddressActivity(this)

        setSupportActionBar(toolbar)
        displayCancel(toolbar)
        toolbar.setTitle(getString(R.string.client_info_address))
        setSystemUI(BaseActivity.SystemUiDisplayOptions.WHITE_STATUSBAR_REGULAR_NAV)
        presenter.view = this
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        toolbar.inflateMenu(R.menu.menu_edit_data)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Saving needs the client to be loaded first, since each !! read of coachClient throws if
        // the load on resume has not delivered one.
        if (item.itemId == R.id.menu_save) {
            // presenter.view is this activity, set in onCreate, so this returns the form inflated
            // from this layout.
            val addressForm = presenter.view.getAddressForm()
            presenter.coachClient!!.streetName = addressForm.getStreetName()
            presenter.coachClient!!.streetExtra = addressForm.getStreetExtra()
            presenter.coachClient!!.zipcode = addressForm.getZipcode()
            presenter.coachClient!!.city = addressForm.getCity()
            presenter.coachClient!!.country = addressForm.getSelectedCountryCode()

            // The save is added to the presenter's subscriptions so that onPause clears it along
            // with any load; its callback closes the screen.
            presenter.subscriptions.add(presenter.editCoachClientInteractor.saveCoachClient(presenter.coachClient!!)
                    .subscribeLoggingErrors { finish() })
            return true
        } else if (item.itemId == android.R.id.home) {
            // Home does not return here; after going back it falls through to the superclass call,
            // which gives the result.
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        super.onPause()
        // If a load is cleared here before it delivers, coachClient stays null, so the next
        // onResume starts the load again.
        presenter.subscriptions.clear()
    }

    override fun onResume() {
        super.onResume()
        invalidateOptionsMenu()

        // Runs on resume until the client has loaded, so the callback sets presenter.coachClient and
        // fills the form with its address once; later resumes keep the form as the user left it.
        if (presenter.coachClient == null) {
            presenter.subscriptions.add(presenter.editCoachClientInteractor.coachClient
                    .subscribeLoggingErrors(LoadSelectedClientAddressDetailsSubscription(presenter)))
        }

        // This is logged on every resume, not only the first.
        presenter.firebaseAnalyticsInteractor.logScreenView(AnalyticsScreen.EDIT_CLIENT_ADDRESS)
    }

    override fun getAddressForm(): CoachClientAddressForm {
        return address_form
    }
}
