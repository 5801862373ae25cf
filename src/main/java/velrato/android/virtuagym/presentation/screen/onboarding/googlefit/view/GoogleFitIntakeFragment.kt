/*
 * Runs the onboarding screen where the user turns a Google Fit connection on or off. Dependencies
 * are injected when the view is created, and only then is the layout set and the switch seeded
 * from the current Google Fit state. Turning the switch on asks the interactor to connect. A
 * successful connection makes the presenter fetch Google Fit data, and a disconnect callback turns
 * the switch back off. Activity results are passed on to the same interactor.
 */
package velrato.android.virtuagym.presentation.screen.onboarding.googlefit.view

import android.content.Intent
import android.os.Bundle
import android.view.View

import velrato.android.common.extensions.setOnClickDebouncedListener

import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.common.data.analytics.FirebaseAnalyticsInteractor
import velrato.android.common.presentation.screen.breadcrumbfragment.BreadCrumbFragment
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.domain.googlefit.GoogleFitInteractor
import velrato.android.virtuagym.domain.model.connection.googlefit.GoogleFit
import velrato.android.virtuagym.presentation.screen.onboarding.googlefit.presenter.GoogleFitIntakePresenter
import velrato.android.virtuagym.pro.nextlevelme.R

import javax.inject.Inject

import kotlinx.android.synthetic.main.fragment_intake_google_fit.*

import rx.subscriptions.CompositeSubscription

class GoogleFitIntakeFragment : BreadCrumbFragment() {

    companion object {
        const val GOOGLE_FIT_REQUEST_CODE = 0
    }

    @Inject
    lateinit var firebaseAnalyticsInteractor: FirebaseAnalyticsInteractor
    @Inject
    lateinit var presenter: GoogleFitIntakePresenter
    @Inject
    lateinit var googleFit: GoogleFit

    @Inject
    lateinit var googleFitInteractor: GoogleFitInteractor

    private val subscriptions = CompositeSubscription()

    override fun getAnalyticsScreen(): AnalyticsScreen = AnalyticsScreen.INTAKE_HEALTH_CONNECTION

    override fun loadContent() {

    }

    override fun initViews() {
        listener?.onHomeClicked()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the request and result codes are forwarded; the data intent is not passed on.
        googleFitInteractor.onActivityResult(requestCode, resultCode)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
        // clear() unsubscribes everything but leaves the container usable, so subscriptions can be
        // added again after the next resume.
        subscriptions.clear()
    }

    override fun onResume() {
        super.onResume()
        // Logged on every resume, so returning to this screen counts as another view.
        firebaseAnalyticsInteractor.logScreenView(AnalyticsScreen.INTAKE_HEALTH_CONNECTION)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Injection must run first: the lateinit fields, such as googleFit read below, throw if
        // they are accessed before this call.
        Injector.getFragmentComponent(this).injectGoogleFitIntakeFragment(this)
        setTitle(R.string.intake_google_fit_title)
        setSubtitle(R.string.intake_google_fit_subtitle)
        setContentView(View.inflate(context, R.layout.fragment_intake_google_fit,  null))

        // Flipping the switch here fires the checked-change listener set in updateSwitch, so
        // tapping the container also connects or disconnects.
        google_fit_switch_container.setOnClickDebouncedListener {
            google_fit_switch.isChecked =
                !google_fit_switch.isChecked
        }

        updateSwitch(googleFit.isEnabled())
    }

    /**
     * The listener is removed before setting isChecked so that a change made in code does not
     * trigger connect or disconnect. For example, the onDisconnected callback calls
     * updateSwitch(false) without calling disconnect() again.
     */
    fun updateSwitch(isChecked: Boolean) {
        google_fit_switch
            .setOnCheckedChangeListener(null)

        google_fit_switch.isChecked = isChecked

        google_fit_switch
            .setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) {
                    googleFitInteractor.connect(object : GoogleFitInteractor.Listener {
                        override fun onConnected() {
                            presenter.retrieveGoogleFitData()
                        }

                        override fun onDisconnected() {
                            updateSwitch(false)
                        }
                    })

                } else {
                    googleFitInteractor.disconnect()
                }
            }
    }
}
