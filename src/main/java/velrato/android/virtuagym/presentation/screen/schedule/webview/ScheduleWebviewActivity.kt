/*
 * Hosts ClubWebSchedule set up as a staff schedule. createFragment reads a schedule id and an
 * optional start date from the intent, passes the id as the fragment's event type and turns the
 * date into a "/week/yyyy-MM-dd" path. Because the fragment skips tracking for staff schedules,
 * this activity logs the schedule screen view on every resume, and finish plays a
 * slide-out-to-right transition.
 */
package velrato.android.virtuagym.presentation.screen.schedule.webview

import android.os.Bundle
import android.widget.FrameLayout

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment

import velrato.android.common.extensions.addNavigationBarMargin

import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.common.data.analytics.FirebaseAnalyticsInteractor
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.base.FragmentWrapperActivity
import velrato.android.virtuagym.pro.nextlevelme.R

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import javax.inject.Inject

/**
 * Activity showing the staff schedule in a web view.
 */
class ScheduleWebviewActivity : FragmentWrapperActivity() {

    @Inject
    lateinit var analyticsInteractor: FirebaseAnalyticsInteractor

    /**
     * Read from the intent in createFragment; null when the extra is absent.
     */
    var scheduleId: String? = null
    /**
     * Defaults to now when the intent carries no date.
     */
    var openOnDate: Timestamp = Timestamp.now()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        Injector.getActivityComponent(this).injectScheduleWebviewActivity(this)

        setSystemUI(BaseActivity.SystemUiDisplayOptions.WHITE_STATUSBAR_REGULAR_NAV)

        // The white navigation bar matches the white status bar style set just above.
        setNavigationBarColor(R.color.white, findViewById<ConstraintLayout>(R.id.screen_container))

        findViewById<FrameLayout>(R.id.content).addNavigationBarMargin()
    }

    override fun onResume() {
        super.onResume()

        analyticsInteractor.logScreenView(AnalyticsScreen.SCHEDULE_WEB)
    }

    override fun finish() {
        super.finish()

        // Runs after super.finish so the exit animation replaces the default one.
        overridePendingTransition(R.anim.push_in_from_background_right, R.anim.push_out_to_right)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_web_schedule
    }

    override fun createFragment(): Fragment {
        // The intent is read here and not in onCreate, since the fragment needs these values when
        // it is created.
        scheduleId = intent.getStringExtra(EXTRA_SCHEDULE_ID)
        openOnDate = intent.getSerializableExtra(EXTRA_SCHEDULE_OPEN_ON_DATE) as Timestamp?
                ?: Timestamp.now()

        return ClubWebSchedule().apply {
            staffSchedule = true
            showHomeUp = true
            eventType = scheduleId
            // Locale.ROOT keeps the date digits ASCII, matching the week path format the fragment
            // builds from the date picker.
            weekPath = "/week/" + SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(Date(openOnDate.getMillis()))
        }
    }

    override fun markHandled() {
        isHandled = true
    }

    companion object {
        const val EXTRA_SCHEDULE_ID = "extra_schedule_id"
        const val EXTRA_SCHEDULE_OPEN_ON_DATE = "extra_schedule_open_on_date"
    }
}
