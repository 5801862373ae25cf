/*
 * Shows the screen where the user grants or revokes support access to their account, and talks to
 * the server through the presenter's support-access interactor. onCreate builds an activity
 * component and fills the injected fields from it, then wires the switch row and sets the
 * presenter's view. Each resume sends a GET for the current access state; each confirmed prompt
 * sends a PUT. Every resulting subscription goes into presenter.subscriptions, and these are
 * unsubscribed in onPause. Results and errors go to presenter callbacks, and the view methods
 * below update the switch, subtitle, loader and dialogs.
 */
package velrato.android.common.presentation.screen.grantaccess.view

import android.app.Dialog
import android.os.Bundle
import android.view.View
import velrato.android.common.extensions.setHtmlWithLinks
import velrato.android.common.extensions.visible
import velrato.android.common.extensions.gone
import velrato.android.common.extensions.subscribeOnIoObserveOnMain
import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.api.supportaccess.request.SupportAccessApiRequestGet
import velrato.android.common.domain.api.supportaccess.request.SupportAccessApiRequestPut
import velrato.android.common.domain.branding.AccentColor
import velrato.android.common.injection.CommonInjector
import velrato.android.common.injection.component.DaggerActivityComponent
import velrato.android.common.injection.module.ActivityModule
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.common.presentation.screen.grantaccess.presenter.GrantAccessSettingsPresenter
import velrato.android.common.presentation.widget.dialog.DialogFactory
import velrato.android.common.presentation.widget.dialog.base.OkCancelDialog
import velrato.android.common.presentation.widget.dialog.loading.LoadingDialog
import velrato.android.virtuagym.pro.nextlevelme.R
import kotlinx.android.synthetic.main.activity_grant_access_settings.*
import java.text.DateFormat
import javax.inject.Inject

class GrantAccessSettingsActivity : BaseActivity(), GrantAccessSettingsPresenter.View {

    @Inject lateinit var dialogFactory: DialogFactory
    @Inject lateinit var presenter: GrantAccessSettingsPresenter
    @Inject lateinit var accentColor: AccentColor

    /**
     * Stays null until the first showLoadingDialog call, so dismissLoadingDialog does nothing
     * before that.
     */
    private var loadingDialog: LoadingDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_grant_access_settings)
        // The three fields are set from the component's getters rather than by an inject call, so
        // this must run before the click listener or onResume reads them.
        val activityComponent = DaggerActivityComponent.builder()
            .commonComponent(CommonInjector.getApplicationComponent())
            .activityModule(ActivityModule(this)).build()
        dialogFactory = activityComponent.dialogFactory()
        presenter = activityComponent.grantAccessSettingsPresenter()
        accentColor = activityComponent.accentColor()
        setSupportActionBar(toolbar)
        supportActionBar!!.setTitle(R.string.grant_access_for_support)
        displayBackArrow(toolbar)
        setSystemUI(BaseActivity.SystemUiDisplayOptions.WHITE_STATUSBAR_REGULAR_NAV)
        setNavigationBarColor(R.color.white_fifty_percent_alpha, root_view)
        setHtmlWithLinks(info, getString(R.string.grant_access_description))
        // The switch is never toggled here. A checked switch opens the revoke prompt and an
        // unchecked one opens the grant prompt, and the switch only changes through
        // showAccessGranted or showAccessRevoked.
        grant_access_switch_container.setOnClickListener {
            if (grant_access_switch.isChecked) {
                presenter.view.showRevokeConfirmation()
            } else {
                presenter.view.showGrantConfirmation()
            }
        }
        // The view is assigned at the end of onCreate, and the click handler above and onResume
        // read presenter.view only after onCreate returns.
        presenter.view = this
    }

    public override fun onPause() {
        super.onPause()
        // Unsubscribing stops pending GET or PUT results from reaching the presenter after the
        // screen leaves the foreground.
        presenter.subscriptions.unsubscribe()
    }

    public override fun onResume() {
        super.onResume()
        // Each return to the foreground reloads the state, so the loader is shown and any earlier
        // no-connection view is faded out first.
        presenter.view.showLoader()
        presenter.view.hideNoConnection()
        val interactor = presenter.supportAccessInteractor
        val single = interactor.supportAccessRequester
            .sendRequest(SupportAccessApiRequestGet(interactor.getUserId()))
            .map { interactor.createSupportAccessDetails(it) }
        // The request runs on the IO scheduler and delivers on the main thread. Success passes the
        // mapped details to the presenter, and any failure goes to its load-error handler.
        val subscription = subscribeOnIoObserveOnMain(single).subscribe(
            { presenter.onGrantAccessDetailsLoaded(it) },
            { presenter.onLoadGrantAccessDetailsError(it) })
        presenter.subscriptions.add(subscription)
        presenter.analyticsInteractor.logScreenView(AnalyticsScreen.SETTINGS_GRANT_ACCESS)
    }

    override fun finish() {
        super.finish()
        // The custom exit animation replaces the default one after super.finish has been called.
        overridePendingTransition(R.anim.push_in_from_background_right, R.anim.push_out_to_right)
    }

    override fun showAccessGranted(accessUntil: Timestamp) {
        grant_access_switch.isChecked = true
        // Uses a medium date with a short time in the device's default locale and inserts it into
        // the granted_till string.
        grant_access_subtitle.text = getString(R.string.granted_till, DateFormat
            .getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(accessUntil.toDate()))
        visible(grant_access_subtitle)
    }

    override fun showAccessRevoked() {
        grant_access_switch.isChecked = false
        grant_access_subtitle.text = null
        // The subtitle is cleared and set to gone, so no stale expiry date stays after access is
        // revoked.
        gone(grant_access_subtitle)
    }

    override fun showRevokeConfirmation() {
        val dialog = dialogFactory.createPromptDialogFromResIds(R.string.dialog_confirmation_title,
            R.string.revoke_access)
        dialog.listener = object : OkCancelDialog.Listener {
            override fun onOk(dialog: Dialog?) {
                presenter.view.showLoadingDialog()
                val interactor = presenter.supportAccessInteractor
                // The revoke PUT sends false and its response is not mapped, because
                // onAccessRevoked takes no details.
                val single = subscribeOnIoObserveOnMain(interactor.supportAccessRequester
                    .sendRequest(SupportAccessApiRequestPut(interactor.getUserId(), false)))
                val subscription = single.subscribe(
                    { presenter.onAccessRevoked() },
                    { presenter.onChangeAccessError(it) })
                presenter.subscriptions.add(subscription)
                // The prompt closes right after the request is subscribed, while the
                // non-cancelable loading dialog stays until dismissLoadingDialog is called.
                dialog?.dismiss()
            }

            override fun onCancel(dialog: Dialog?) {
                dialog?.cancel()
            }
        }
        dialog.show()
    }

    override fun showGrantConfirmation() {
        val dialog = dialogFactory.createPromptDialogFromResIds(R.string.dialog_confirmation_title,
            R.string.grant_access)
        dialog.positiveText = getString(R.string.accept)
        dialog.negativeText = getString(R.string.decline)
        dialog.listener = object : OkCancelDialog.Listener {
            override fun onOk(dialog: Dialog?) {
                presenter.view.showLoadingDialog()
                val interactor = presenter.supportAccessInteractor
                // The grant PUT sends true, and its response is mapped into details so
                // onAccessGranted can show the new expiry.
                val single = interactor.supportAccessRequester
                    .sendRequest(SupportAccessApiRequestPut(interactor.getUserId(), true))
                    .map { interactor.createSupportAccessDetails(it) }
                val subscription = subscribeOnIoObserveOnMain(single).subscribe(
                    { presenter.onAccessGranted(it) },
                    { presenter.onChangeAccessError(it) })
                presenter.subscriptions.add(subscription)
                dialog?.dismiss()
            }

            override fun onCancel(dialog: Dialog?) {
                dialog?.cancel()
            }
        }
        // Declining calls cancel, which fires this listener and puts the switch and subtitle back
        // in the revoked state. The revoke prompt has no such reset.
        dialog.setOnCancelListener { presenter.view.showAccessRevoked() }
        dialog.show()
    }

    override fun hideContainer() {
        fadeOut(container)
    }

    override fun showContainer() {
        fadeIn(container)
    }

    override fun showLoader() {
        // The loader is toggled through visibility, unlike the container and no-connection views,
        // which are faded by alpha.
        loader.visibility = View.VISIBLE
    }

    override fun hideLoader() {
        loader.visibility = View.GONE
    }

    override fun showNoConnection() {
        fadeIn(no_connection)
    }

    override fun hideNoConnection() {
        fadeOut(no_connection)
    }

    override fun showLoadingDialog() {
        // A new dialog is made on each call and only the latest is kept in the field. Making it
        // non-cancelable keeps the user from closing it while a PUT is running.
        loadingDialog = LoadingDialog(this, R.string.please_wait)
        loadingDialog?.tintColor = accentColor.color
        loadingDialog?.setCancelable(false)
        loadingDialog?.show()
    }

    override fun dismissLoadingDialog() {
        loadingDialog?.dismiss()
    }

    override fun showError(error: String) {
        dialogFactory.createMessageDialog(error).show()
    }

    /**
     * Only alpha is animated, over 200 ms, and visibility is left unchanged, so a faded view still
     * takes its space in the layout.
     */
    fun fadeIn(view: View) {
        view.animate().alpha(1f).apply {
            duration = 200
        }
    }

    fun fadeOut(view: View) {
        view.animate().alpha(0f).apply {
            duration = 200
        }
    }

    companion object
}
