package velrato.android.virtuagym

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.work.Configuration
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.WorkQuery
import androidx.work.testing.WorkManagerTestInitHelper
import backend.BackendServer
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import velrato.android.common.VelratoAppBase
import velrato.android.common.presentation.widget.edittext.RoundedCornersInputEditText
import velrato.android.virtuagym.pro.nextlevelme.R
import java.io.File
import java.util.concurrent.Executors

/**
 * The app as the start starts it: the backend stand-in with the sample data (stubs/backend/data) and a test's own
 * data folders, the app's test-server setting pointed at it, the launcher activity, and the login through the
 * access screen's own fields and button, with the login sync run by WorkManager's test helpers.
 */
class StartedApp(vararg ownData: File) : AutoCloseable {

    val backend = BackendServer(0, File("stubs/backend/data"), *ownData)
    val application = RuntimeEnvironment.getApplication()

    /** The activities started so far, the last one on top. */
    val activities = mutableListOf<Activity>()
    private val controllers = mutableListOf<ActivityController<out Activity>>()

    init {
        org.robolectric.shadows.ShadowLog.stream = System.out
        // A new process reads the file provider's paths anew: the cache folder is this test's, not the last one's.
        (androidx.core.content.FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        WorkManagerTestInitHelper.initializeTestWorkManager(
            application, Configuration.Builder().setExecutor(Executors.newSingleThreadExecutor()).build()
        )
        VelratoAppBase.prefs.sharedPreferences.edit()
            .putBoolean("dev.usetest", true)
            .putString("dev.test_server_id", backend.port().toString())
            .commit()
    }

    /** Starts the manifest's launcher activity, then each activity that it starts; returns the one on top. */
    fun launch(): Activity {
        val launcher = application.packageManager.getLaunchIntentForPackage(application.packageName)!!
        start(launcher)
        return follow()
    }

    /**
     * Launches the app and logs in through the access screen; returns the screen shown after the login sync, once the
     * sync that it starts on coming up has ended (left running, it keeps later syncs out and its end reaches the test).
     */
    fun logIn(email: String, password: String): Activity {
        val access = launch()
        type(access, email, password)
        return waitForNext(access).also { waitForSyncs() }
    }

    /** Types e-mail and password into the access screen's fields and taps its login button. */
    fun type(access: Activity, email: String, password: String) {
        if (access.findViewById<View>(R.id.email) == null) {
            // The coach app's access screen: its login button opens the e-mail form, whose submit button logs in.
            access.findViewById<View>(R.id.login_button).performClick()
            access.findViewById<EditText>(R.id.email_edit_text).setText(email)
            access.findViewById<EditText>(R.id.password_edit_text).setText(password)
            access.findViewById<View>(R.id.submit_button).performClick()
            return idle()
        }
        access.findViewById<RoundedCornersInputEditText>(R.id.email).getEditText().setText(email)
        access.findViewById<RoundedCornersInputEditText>(R.id.password).getEditText().setText(password)
        access.findViewById<View>(R.id.login_button).performClick()
        idle()
    }

    /** Runs the main looper until [activity] starts another activity, then starts that one (and what it starts). */
    fun waitForNext(activity: Activity, seconds: Int = 30): Activity {
        waitUntil(seconds) { shadowOf(activity).peekNextStartedActivity() != null }
        return follow()
    }

    /** Runs the main looper (and lets background work finish) until [condition] holds. */
    fun waitUntil(seconds: Int = 30, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + seconds * 1000L
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out; the stand-in was sent: " + backend.sent }
            idle()
            Thread.sleep(20)
        }
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Starts the activities that the top one started, until it starts none. */
    private fun follow(): Activity {
        while (true) {
            val next = shadowOf(activities.last()).nextStartedActivity ?: return activities.last()
            start(next)
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun start(intent: Intent) {
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        // As the host does: the activity on top is paused while the new one comes up, then stopped.
        val below = controllers.lastOrNull()?.takeIf { !it.get().isFinishing }
        below?.pause()
        val controller = Robolectric.buildActivity(type, intent).setup()
        controllers += controller
        activities += controller.get()
        below?.stop()
        idle()
    }

    /** Goes back to [activity] once the screens above it have finished, as the host does: it is started and resumed again. */
    fun backTo(activity: Activity) {
        controllers.first { it.get() === activity }.restart().resume()
        idle()
    }

    /**
     * Runs the main looper until no sync is running or waiting in the queue (a sync asked for meanwhile is kept out by
     * the running one; one appended to it waits, blocked, then enqueued, before it runs).
     */
    fun waitForSyncs(seconds: Int = 60) = waitUntil(seconds) {
        WorkManager.getInstance(application).getWorkInfos(
            WorkQuery.fromStates(WorkInfo.State.RUNNING, WorkInfo.State.ENQUEUED, WorkInfo.State.BLOCKED)
        ).get().isEmpty()
    }

    /** Lets the syncs that are still running end first: left running, they would reach the next test's stand-in. */
    override fun close() {
        runCatching { waitForSyncs() }
        WorkManager.getInstance(application).cancelAllWork()
        // The host ends the screens with the app: their subscriptions to the app-wide buses go with them.
        controllers.reversed().forEach { runCatching { it.pause() }; runCatching { it.stop() }; runCatching { it.destroy() } }
        backend.stop()
    }
}
