/*
 * Shows the live heart rate on the pulse page and is driven entirely by its presenter through the
 * View callbacks. The fragment injects itself in onCreateView and attaches as the presenter's view
 * in onViewCreated. It switches the presenter active in onResume and inactive in onPause. Every
 * callback looks its views up with requireView, which needs the fragment's view to exist.
 */
package velrato.android.virtuagym.presentation.screen.heartrate.measure.view.pager.pulse.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment

import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.heartrate.measure.model.HeartRateZone
import velrato.android.virtuagym.presentation.screen.heartrate.measure.view.pager.pulse.presenter.HeartRatePulsePagePresenter
import velrato.android.virtuagym.pro.nextlevelme.R

import javax.inject.Inject

/**
 * The first page of the measuring screen: a pulsing heart with the current heart rate, its
 * percentage of the maximum and its zone.
 */
class HeartRatePulsePageFragment : Fragment(), HeartRatePulsePagePresenter.View {

    @Inject
    lateinit var presenter: HeartRatePulsePagePresenter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_heart_rate_pulse_page, container, false)
        // Injected here, before onViewCreated assigns this fragment to the presenter.
        Injector.getFragmentComponent(this).injectHeartRatePulsePageFragment(this)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        presenter.view = this
    }

    override fun onResume() {
        super.onResume()
        presenter.onViewActive()
    }

    override fun onPause() {
        super.onPause()
        presenter.onViewInactive()
    }

    /**
     * Stops any beat, shows -- and blanks the percentage while the device reconnects.
     */
    override fun showConnecting() {
        requireView().findViewById<ImageView>(R.id.heart).clearAnimation()
        requireView().findViewById<TextView>(R.id.heart_rate).text = "--"
        requireView().findViewById<TextView>(R.id.heart_rate_percentage).text = ""
    }

    override fun showReadyForSession() {
        requireView().findViewById<ImageView>(R.id.heart).clearAnimation()
    }

    override fun showHeartRate(heartRate: Int) {
        requireView().findViewById<TextView>(R.id.heart_rate).text = heartRate.toString()
        // One beat: the heart grows and shrinks back once per sample.
        val beat = ScaleAnimation(1f, 1.15f, 1f, 1.15f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
        // With one reversed repeat, a beat lasts 300 ms: 150 ms growing to 115% around the centre
        // and 150 ms shrinking back.
        beat.duration = 150
        beat.repeatCount = 1
        beat.repeatMode = Animation.REVERSE
        // Starting a new animation replaces a beat still running, so quick samples restart the
        // pulse.
        requireView().findViewById<ImageView>(R.id.heart).startAnimation(beat)
    }

    override fun showHeartRatePercentage(heartRatePercentage: Int) {
        requireView().findViewById<TextView>(R.id.heart_rate_percentage).text = getString(R.string.percentage, heartRatePercentage)
    }

    override fun showZone(zone: HeartRateZone?) {
        // A null zone clears the description.
        requireView().findViewById<TextView>(R.id.zone_description).text = zone?.let { getString(it.descriptionResId) } ?: ""
    }

    override fun showZoneColor(color: Int) {
        // The tint stays until another zone colour is set.
        requireView().findViewById<ImageView>(R.id.heart).setColorFilter(color)
    }

    override fun setLabelText(name: String) {
        requireView().findViewById<TextView>(R.id.label).text = name
    }
}
