package velrato.android.virtuagym.presentation.screen.cma.customaccess.login.view

import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import androidx.appcompat.widget.Toolbar
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.common.presentation.widget.dialog.DialogFactory
import velrato.android.common.presentation.widget.dialog.loading.LoadingDialog
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.access.virtuagym.presenter.AccessPresenter
import velrato.android.virtuagym.presentation.screen.cma.customaccess.login.presenter.CmaCustomLoginPresenter
import velrato.android.virtuagym.presentation.screen.cma.customaccess.registration.model.CmaCustomRegistrationInfo
import velrato.android.virtuagym.pro.nextlevelme.R
import javax.inject.Inject

/**
 * Login for an email that already has an account, reached from the custom registration; the
 * entered member identifiers are connected on login.
 */
class CmaCustomLoginActivity : BaseActivity(), CmaCustomLoginPresenter.View {

    @Inject
    lateinit var presenter: CmaCustomLoginPresenter

    @Inject
    lateinit var dialogFactory: DialogFactory

    private var loadingDialog: LoadingDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cma_custom_login)
        Injector.getActivityComponent(this).inject(this)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        displayBackArrow(toolbar)

        presenter.view = this
        presenter.customAccessPresenter.view = presenter
        findViewById<EditText>(R.id.email_edit_text).setText(getRegistrationInfo().email)
        findViewById<Button>(R.id.login_button).setOnClickListener { presenter.login() }
    }

    override fun showLoading() {
        loadingDialog = LoadingDialog(this, getString(R.string.loading)).apply {
            setCancelable(false)
            show()
        }
    }

    override fun hideLoading() {
        loadingDialog?.dismiss()
    }

    override fun showNoNetworkError() {
        dialogFactory.createMessageDialogFromResId(R.string.error_no_network_connection).show()
    }

    override fun showError(messageId: Int) {
        hideLoading()
        dialogFactory.createMessageDialogFromResId(messageId).show()
    }

    override fun showEmailError() {
        hideLoading()
        findViewById<EditText>(R.id.email_edit_text).error = getString(R.string.error_invalid_email)
    }

    override fun showPasswordError() {
        hideLoading()
        findViewById<EditText>(R.id.password_edit_text).error = getString(R.string.error_invalid_password)
    }

    override fun getSettings(): AccessPresenter.Settings = AccessPresenter.Settings()

    override fun getEmail(): String = findViewById<EditText>(R.id.email_edit_text).text.toString().trim()

    override fun getPassword(): String = findViewById<EditText>(R.id.password_edit_text).text.toString()

    override fun getRegistrationInfo(): CmaCustomRegistrationInfo =
        intent.getSerializableExtra("extra_registration_info") as CmaCustomRegistrationInfo
}
