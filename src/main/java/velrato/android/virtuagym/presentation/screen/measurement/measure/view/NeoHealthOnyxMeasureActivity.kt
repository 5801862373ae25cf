/*
 * Shows the measure layout with a cancel toolbar and ties measuring to the time the screen is in
 * the foreground. The presenter starts in onResume and stops in onPause, so leaving the screen
 * drops the listener and returning adds it again.
 */
package velrato.android.virtuagym.presentation.screen.measurement.measure.view

import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.measurement.measure.presenter.NeoHealthOnyxMeasurePresenter
import velrato.android.virtuagym.pro.nextlevelme.R
import javax.inject.Inject

/**
 * Asks the user to step on the scale while it measures.
 */
class NeoHealthOnyxMeasureActivity : BaseActivity() {

    @Inject
    lateinit var presenter: NeoHealthOnyxMeasurePresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_neo_health_onyx_measure)
        // Injection comes before any presenter use; the presenter is first called in onResume,
        // after onCreate has run.
        Injector.getActivityComponent(this).injectNeoHealthOnyxMeasureActivity(this)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        displayCancel(toolbar)
    }

    override fun onResume() {
        super.onResume()
        presenter.startMeasuring()
    }

    override fun onPause() {
        super.onPause()
        presenter.stopMeasuring()
    }
}
