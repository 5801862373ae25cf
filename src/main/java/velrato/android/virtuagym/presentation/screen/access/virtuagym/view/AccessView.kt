/*
 * Implements the view side of the access screen. It binds itself to an AccessPresenter and shows
 * the dialogs the presenter asks for. attach must run first, because it gives both this object and
 * the presenter their references and settings. It then shows any logged-out message and connects
 * the Smart Lock presenter. The loading and limited-device picker dialogs are kept in fields so
 * that later calls can replace or close them. The device-swap path runs from showLimitedDeviceList
 * to showDeactivateConfirmation and then to a presenter login call carrying the chosen device id.
 */
package velrato.android.virtuagym.presentation.screen.access.virtuagym.view

import android.app.Dialog
import android.content.DialogInterface
import androidx.fragment.app.FragmentActivity
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import common.dialog.message.util.MessageDialogHelper
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.api.access.limiteddevice.InstallAvailableForSwapJsonModel
import velrato.android.common.domain.api.access.limiteddevice.LimitedDeviceListJsonModel
import velrato.android.common.domain.branding.AccentColor
import velrato.android.common.presentation.screen.webpage.view.WebPageActivity
import velrato.android.common.presentation.widget.dialog.DialogFactory
import velrato.android.common.presentation.widget.dialog.base.OkCancelDialog
import velrato.android.common.presentation.widget.dialog.loading.LoadingDialog
import velrato.android.virtuagym.presentation.screen.access.virtuagym.presenter.AccessPresenter
import velrato.android.virtuagym.presentation.widget.dialog.limiteddevicelogin.LimitedDeviceItemPickerDialog
import velrato.android.virtuagym.pro.nextlevelme.R
import java.util.Locale
import javax.inject.Inject

class AccessView @Inject constructor() : AccessPresenter.View {

    @Inject
    override lateinit var activity: FragmentActivity

    @Inject
    lateinit var dialogFactory: DialogFactory

    @Inject
    lateinit var accentColor: AccentColor

    /**
     * Set only in attach; any callback that reads it before attach throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var presenter: AccessPresenter

    override lateinit var settings: AccessPresenter.Settings

    /**
     * Held so showLoadingDialog can dismiss an existing dialog before making a new one, and
     * hideLoadingDialog can close it; the field is not cleared after dismissal.
     */
    private var loadingDialog: LoadingDialog? = null
    /**
     * Kept so the confirmation's OK handler can close the picker through dismissItemPicker, which
     * is the only place it is reset to null.
     */
    private var itemPickerDialog: LimitedDeviceItemPickerDialog? = null

    /**
     * Comes from the launching intent's extra; an absent extra yields an empty string, which
     * attach treats as no logged-out dialog to show.
     */
    override val message: String
        get() = activity.intent.getStringExtra("extra_logged_message") ?: ""

    /**
     * Either the resource flag or the stored preference alone is enough to turn OAuth on.
     */
    override val isOAuthEnabled: Boolean
        get() = activity.resources.getBoolean(R.bool.vg_oauth_enabled) ||
            VelratoAppBase.prefs.getBoolean("dev.force_vg_oauth_authentication", false)

    fun attach(presenter: AccessPresenter, settings: AccessPresenter.Settings) {
        this.presenter = presenter
        this.settings = settings

        // The presenter's view and settings are set before the lines below, because those lines
        // read everything back through the presenter.
        presenter.view = this
        presenter.settings = settings

        val message = presenter.view.message
        if (message.isNotEmpty()) {
            presenter.view.showLoggedOutDialog(message)
        }

        // requestCredentials runs only after attachView, and only when both the Smart Lock flag
        // and its auto-login flag are true.
        if (presenter.settings.isGoogleSmartLockEnabled) {
            presenter.googleSmartLockPresenter.attachView(presenter)
            if (presenter.settings.isGoogleSmartLockAutoLoginEnabled) {
                presenter.googleSmartLockPresenter.requestCredentials()
            }
        }
    }

    override fun showError(statusMessage: String?) {
        // A null status message falls back to the network-required text.
        val message = statusMessage ?: activity.getString(R.string.error_action_requires_network)
        showErrorDialog(message)
    }

    fun showLoadingDialog(messageId: Int) {
        // Closing the previous dialog first prevents two loading dialogs from stacking when
        // showLoggingIn and showSigningUp are called in turn.
        hideLoadingDialog()
        loadingDialog = LoadingDialog(activity, messageId)
        loadingDialog!!.tintColor = accentColor.color
        // Because the dialog cannot be cancelled, the user cannot dismiss it; only
        // hideLoadingDialog or a later showLoadingDialog closes it.
        loadingDialog!!.setCancelable(false)
        loadingDialog!!.show()
    }

    override fun hideLoadingDialog() {
        loadingDialog?.dismiss()
    }

    /**
     * Both values must equal the resource strings exactly; a null email or password never matches,
     * since getString returns a non-null string.
     */
    public override fun isAppleTestAccount(email: String?, password: String?): Boolean {
        return activity.getString(R.string.apple_test_account_username) == email &&
            activity.getString(R.string.apple_test_account_password) == password
    }

    fun showErrorDialog(statusMessage: String) {
        val errorDialog = dialogFactory.createMessageDialogWithTitle(
            activity.getString(R.string.signuplogin_login_error), statusMessage
        )
        errorDialog.show()
    }

    override fun showLoggedOutDialog(logoutMessage: String) {
        val loggedOutDialog =
            dialogFactory.createMessageDialogWithTitle(activity.getString(R.string.logged_out), logoutMessage)
        loggedOutDialog.show()
    }

    /**
     * The chosen device's id is passed as a string to whichever login path runs on OK.
     */
    override fun showDeactivateConfirmation(device: InstallAvailableForSwapJsonModel) {
        val message = activity.getString(R.string.limited_device_deactivate_confirmation, device.device_name)
        val confirmationPromptDialog = dialogFactory.createPromptDialog(message)
        confirmationPromptDialog.positiveText = activity.getString(R.string.yes)
        confirmationPromptDialog.listener = object : OkCancelDialog.Listener {
            override fun onOk(dialog: Dialog?) {
                // The picker is closed before the swap request starts, so it does not stay visible
                // behind the loading dialog.
                presenter.view.dismissItemPicker()
                // Perform the device swap:
                if (presenter.view.isOAuthEnabled) {
                    // Use the OAuth flow to swap the limited device
                    presenter.loginWithVgOauth(device.id.toString())
                } else {
                    // Use the regular login to swap the limited device
                    presenter.requestEmailAccess(presenter.savedEmail, presenter.savedPassword, device.id.toString())
                }
                dialog?.dismiss()
            }

            override fun onCancel(dialog: Dialog?) {
                dialog?.cancel()
            }
        }
        confirmationPromptDialog.show()
    }

    override fun showAccountUnlockedDialog() {
        MessageDialogHelper.show(
            R.string.account_unlocked_title,
            dialogFactory,
            R.string.account_unlocked_message
        )
    }

    override fun showLoginErrorMessage() {
        val message = activity.getString(R.string.signuplogin_login_error_message)
        showErrorDialog(message)
    }

    override fun showLoggingIn() {
        showLoadingDialog(R.string.signuplogin_logging_in)
    }

    override fun showLimitedDeviceList(message: String, limitedDeviceSwapJsonModel: LimitedDeviceListJsonModel) {
        val listener = object : LimitedDeviceItemPickerDialog.OnListItemClickedListener {
            override fun onItemClicked(item: InstallAvailableForSwapJsonModel) {
                presenter.view.showDeactivateConfirmation(item)
            }
        }
        // A new picker overwrites the field without dismissing one that may already be showing.
        itemPickerDialog = LimitedDeviceItemPickerDialog(activity, message, limitedDeviceSwapJsonModel, listener)
        itemPickerDialog!!.show()
    }

    override fun showTooManyLoginAttemptsDialog() {
        val builder = MaterialAlertDialogBuilder(activity)
        builder
            .setTitle(activity.getString(R.string.signuplogin_login_error))
            .setMessage(activity.getString(R.string.too_many_login_attempts))
            .setPositiveButton(
                activity.getString(R.string.unlock_account),
                DialogInterface.OnClickListener { dialogInfo: DialogInterface, _: Int ->
                    val navigator = presenter.navigator
                    // Builds a web page intent for the unlock URL, with the button label as its
                    // title.
                    val intent = WebPageActivity.createIntent(
                        navigator.activity,
                        navigator.activity.getString(R.string.account_unlock_url),
                        navigator.activity.getString(R.string.unlock_account),
                        false
                    )
                    // The result of this launch comes back to the activity under request code 19.
                    navigator.startActivityForResultWithTransition(intent, 19, null)
                    dialogInfo.dismiss()
                })
            .setNegativeButton(
                activity.getString(R.string.forgot_password_confirm),
                DialogInterface.OnClickListener { dialogInfo: DialogInterface, _: Int ->
                    presenter.navigator.openPasswordReset()
                    dialogInfo.dismiss()
                }
            )
            .show()
    }

    override fun showTimeoutError() {
        // Locale.ENGLISH fixes only the formatting; the three parts are still localized strings.
        // For example, with parts "Error", "Server timeout" and "Try again later", the result is
        // "Error: Server timeout Try again later".
        val message = String.format(
            Locale.ENGLISH, "%s: %s %s",
            activity.getString(R.string.error), activity.getString(R.string.error_server_timeout), activity.getString(R.string.try_again_later)
        )
        showErrorDialog(message)
    }

    override fun showCmaAccessError() {
        MessageDialogHelper.show(
            R.string.error,
            dialogFactory,
            R.string.error_end_user_requests_cma_access
        )
    }

    override fun showSigningUp() {
        showLoadingDialog(R.string.signing_up)
    }

    override fun dismissItemPicker() {
        // If the picker exists but is no longer showing, nothing happens and the field keeps its
        // reference.
        if (itemPickerDialog != null && itemPickerDialog!!.isShowing) {
            itemPickerDialog!!.dismiss()
            itemPickerDialog = null
        }
    }

    override fun showAlreadyEmailExistsDialog() {
        val promptDialog = dialogFactory.createPromptDialogFromResIds(
            R.string.signup_already_email_exists_title, R.string.signup_already_email_exists
        )
        promptDialog.listener = object : OkCancelDialog.Listener {
            override fun onOk(dialog: Dialog?) {
                // OK repeats the email request with the saved credentials and a null device id, so
                // no device swap is requested.
                presenter.requestEmailAccess(presenter.savedEmail, presenter.savedPassword, null)
                dialog?.dismiss()

            }

            override fun onCancel(dialog: Dialog?) {
                dialog?.dismiss()
            }
        }
        promptDialog.show()
    }

    override fun showNetworkError() {
        val message = activity.getString(R.string.error_action_requires_network)
        showErrorDialog(message)
    }
}
