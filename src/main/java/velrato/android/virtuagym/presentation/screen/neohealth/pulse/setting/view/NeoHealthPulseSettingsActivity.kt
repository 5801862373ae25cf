package velrato.android.virtuagym.presentation.screen.neohealth.pulse.setting.view

import android.app.Dialog
import android.graphics.PorterDuff
import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.common.presentation.widget.dialog.base.OkCancelDialog
import velrato.android.common.presentation.widget.image.BrandAwareImageView
import velrato.android.common.presentation.widget.toolbar.BrandAwareToolbar
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.neohealth.pulse.setting.presenter.NeoHealthPulseSettingsPresenter
import velrato.android.virtuagym.presentation.screen.neohealth.pulse.setting.presenter.View
import velrato.android.virtuagym.presentation.widget.dialog.EditMaxHeartRateDialog
import velrato.android.virtuagym.presentation.widget.dialog.FitnessDialogFactory
import velrato.android.virtuagym.pro.nextlevelme.R

import javax.inject.Inject

class NeoHealthPulseSettingsActivity : BaseActivity(), View {

    @Inject
    lateinit var presenter: NeoHealthPulseSettingsPresenter

    @Inject
    lateinit var fitnessDialogFactory: FitnessDialogFactory

    companion object

    override fun setMaxHeartRate(maxHeartRate: Int) {
        findViewById<TextView>(R.id.device_setting_max_heart_rate).text = maxHeartRate.toString()
    }

    override fun setHeartColor(color: Int) {
        findViewById<BrandAwareImageView>(R.id.heart).setColorFilter(color, PorterDuff.Mode.SRC_ATOP)
    }

    override fun setImage(drawableResId: Int) {
        findViewById<ImageView>(R.id.image).setBackgroundResource(drawableResId)
    }

    override fun showEditMaxHeartRateDialog() {
        EditMaxHeartRateDialog(fitnessDialogFactory.context).apply {
            val okCancelListener = object : OkCancelDialog.Listener {
                // The !! throws if the dialog passes a null dialog.
                override fun onCancel(dialogInterface: Dialog?) = dialogInterface!!.cancel()
                override fun onOk(dialogInterface: Dialog?) {
                    // On OK the displayed value is re-read from userDetails; this listener never
                    // reads the dialog's input.
                    presenter.view.setMaxHeartRate(presenter.userDetails.maxHeartRate)
                    dialogInterface!!.dismiss()
                }
            }
            // The same object fills both listener slots, so cancel and OK behave identically
            // whichever slot fires.
            listener = okCancelListener
            editListener = okCancelListener
        }.show()
    }

    override fun finish() {
        // The transition is set right after super.finish so it applies to this exit.
        super.finish()
        overridePendingTransition(R.anim.push_in_from_background_right, R.anim.push_out_to_right)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_device_settings_neo_health_pulse)
        // Injection comes before any presenter access below, because every injected field is
        // lateinit and throws if read earlier.
        Injector.getActivityComponent(this).injectNeoHealthPulseSettingsActivity(this)

        findViewById<BrandAwareToolbar>(R.id.toolbar).setTitle(R.string.device_settings)
        setSupportActionBar(findViewById<BrandAwareToolbar>(R.id.toolbar))
        displayBackArrow(findViewById<BrandAwareToolbar>(R.id.toolbar))
        setSystemUI(SystemUiDisplayOptions.WHITE_STATUSBAR_REGULAR_NAV)
        setNavigationBarColor(R.color.white_fifty_percent_alpha, findViewById<LinearLayout>(R.id.screen_container))

        findViewById<RelativeLayout>(R.id.device_setting_max_heart_rate_container).setOnClickListener { presenter.view.showEditMaxHeartRateDialog() }

        presenter.apply {
            // view must be assigned before the calls below and before any click, since they all go
            // through presenter.view.
            view = this@NeoHealthPulseSettingsActivity
            neoHealthPulse // fails fast when not injected
            view.setImage(R.drawable.neo_health_pulse_detail)
            view.setHeartColor(accentColor.color)
            view.setMaxHeartRate(userDetails.maxHeartRate)
        }
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, so returning to this screen logs another view.
        presenter.analyticsInteractor.logScreenView(AnalyticsScreen.NEO_HEALTH_PULSE_SETTINGS)
    }
}
