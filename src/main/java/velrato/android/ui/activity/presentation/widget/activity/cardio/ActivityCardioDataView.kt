/*
 * A cardio stats panel that inflates its layout into itself, receives its presenter, accent colour
 * and navigator by injection, and sends taps on its children to the presenter. The note, skip,
 * stat holder and heart buttons each get a click handler in the constructor. Public setters write
 * text and visibility straight into the inflated children, while setRemainingDuration passes the
 * value to the presenter instead. The heart tap picks a branch from the activity's completion,
 * whether a heart rate device is connected, and the activity's date.
 */
package velrato.android.ui.activity.presentation.widget.activity.cardio

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import support.ui.dialog.info.InfoDialogs

import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.branding.AccentColor
import velrato.android.common.domain.conversion.Duration
import velrato.android.common.presentation.widget.image.BrandAwareImageView
import velrato.android.ui.activity.injection.InjectorActivityUI
import velrato.android.ui.activity.presentation.navigation.NavigatorActivityUI
import velrato.android.ui.activity.presentation.widget.video.activity.presenter.ActivityPlayerViewBus
import velrato.android.virtuagym.pro.nextlevelme.R

import javax.inject.Inject

class ActivityCardioDataView(context: Context, attrs: AttributeSet) : RelativeLayout(context, attrs) {

    @Inject
    lateinit var presenter: ActivityCardioDataPresenter

    @Inject
    lateinit var accentColor: AccentColor

    @Inject
    lateinit var navigator: NavigatorActivityUI

    init {
        // Inflating with attachToRoot true puts the layout's children directly under this
        // RelativeLayout, so the findViewById calls below can find them.
        LayoutInflater.from(this.context).inflate(R.layout.widget_activity_meta_data_cardio, this, true)
        // Injection runs before any click can happen; the handlers read the lateinit fields only
        // when tapped, and reading one before injection would throw.
        InjectorActivityUI.viewComponent(this).injectActivityCardioDataView(this)

        findViewById<ImageButton>(R.id.activity_note).setOnClickListener({
            val view = presenter.view
            // Both false flags are passed to openNotes together with the presenter's current
            // activity info.
            view.navigator.openNotes(presenter.activityInfo, false, false)
        })

        findViewById<BrandAwareImageView>(R.id.button_skip).setOnClickListener({
            presenter.activityPlayerViewBus
            // The skip button sends null on the shared skipSubject on ActivityPlayerViewBus, so
            // whoever subscribes to it receives the skip.
            ActivityPlayerViewBus.skipSubject.onNext(null)
        })

        findViewById<LinearLayout>(R.id.main_stat_holder).setOnClickListener({
            presenter.onDurationClicked()
        })

        findViewById<LinearLayout>(R.id.kcal_holder).setOnClickListener({
            presenter.onKcalHolderClicked()
        })

        findViewById<LinearLayout>(R.id.distance_holder).setOnClickListener({
            presenter.onDistanceHolderClicked()
        })

        findViewById<LinearLayout>(R.id.speed_holder).setOnClickListener({
            presenter.onSpeedHolderClicked()
        })

        findViewById<ImageView>(R.id.heart).setOnClickListener({
            // A device counts as connected if either source is both enabled and connected; one
            // that is enabled but disconnected does not count.
            val heartRateDeviceConnected =
                (presenter.neoHealthGo.isEnabled() && presenter.neoHealthGo.isConnected()) ||
                    (presenter.neoHealthPulse.isEnabled() && presenter.neoHealthPulse.isConnected())
            // The click requires activityInfo.activity to be non-null, because the !! throws
            // otherwise.
            val activity = presenter.activityInfo.activity!!
            val timestamp = activity.timestamp
            // The comparison is against whole calendar days: yesterday at 23:00 is before today's
            // startOfDay, so it counts as past, while any time today is neither past nor future. A
            // null timestamp counts as neither.
            val isInPast = timestamp?.isBefore(Timestamp.now().startOfDay()) ?: false
            val isInFuture = timestamp?.isAfter(Timestamp.now().endOfDay()) ?: false

            // The remaining branches only require the view and the activity id to be present.
            if (presenter.activityInfo.isCompleted()) {
                presenter.view
                activity.localId!!
            } else if (!heartRateDeviceConnected) {
                presenter.view
            } else if (isInPast && !presenter.activityInfo.isCompleted()) {
                // This branch is reached only when the activity is not completed and a device is
                // connected, so the past-date warning appears only in that case.
                InfoDialogs.showInfoDialog(R.string.info, presenter.dialogFactory, R.string.dialog_heart_rate_warning_past)
            } else if (isInFuture) {
                InfoDialogs.showInfoDialog(R.string.info, presenter.dialogFactory, R.string.dialog_heart_rate_warning_future)
            } else {
                presenter.view
                activity.localId!!
            }
        })
    }

    fun setCardioSpeedLabel(text: String) {
        val speedLabel = findViewById<TextView>(R.id.cardio_speed_label) as TextView
        speedLabel.text = text
    }

    fun setCardioSpeedValue(value: Float) {
        val speedValue = findViewById<TextView>(R.id.cardio_speed_value) as TextView
        // Float.toString does no rounding or unit formatting, so 5.0f shows as "5.0". Any
        // formatting has to happen before this call.
        speedValue.text = value.toString()
    }

    fun setDistanceHolderVisible(visible: Boolean) {
        val distanceHolder = findViewById<LinearLayout>(R.id.distance_holder) as LinearLayout
        // GONE, not INVISIBLE, so a hidden holder takes no space in the layout and the other
        // holders close up around it.
        distanceHolder.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun setDistanceLabel(text: String) {
        val distanceLabel = findViewById<TextView>(R.id.cardio_distance_label) as TextView
        distanceLabel.text = text
    }

    fun setDistanceValue(value: Float) {
        val distanceValue = findViewById<TextView>(R.id.cardio_distance_value) as TextView
        distanceValue.text = value.toString()
    }

    fun setKcalHolderVisible(visible: Boolean) {
        val kcalHolder = findViewById<LinearLayout>(R.id.kcal_holder) as LinearLayout
        kcalHolder.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun setKcalValue(kcal: Int) {
        val kcalValue = findViewById<TextView>(R.id.cardio_kcal_value) as TextView
        kcalValue.text = kcal.toString()
    }

    fun setMainStatValueText(text: String) {
        val mainStatValue = findViewById<TextView>(R.id.main_stat_value) as TextView
        mainStatValue.text = text
    }

    fun setRemainingDuration(remainingDuration: Duration) {
        // This setter writes no view itself; the presenter decides what changes on screen for the
        // new duration.
        presenter.handleRemainingDurationChanged(remainingDuration)
    }

    fun setSpeedHolderVisible(visible: Boolean) {
        val speedHolder = findViewById<LinearLayout>(R.id.speed_holder) as LinearLayout
        speedHolder.visibility = if (visible) View.VISIBLE else View.GONE
    }

    interface Listener {
    }
}
