/*
 * Tests that the Google Fit import turns the day's Fit step and distance records into one diary
 * activity row. Each test starts a fresh StartedApp and closes it afterwards. record writes step
 * and distance deltas into the Fit history. importToday reads them back through the interactor's
 * own client and hands them to storeActivities. sync runs the whole sync task, and googleFitSteps
 * reads the stored rows.
 */
package velrato.android.virtuagym.jobs

import android.Manifest
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.fitness.Fitness
import com.google.android.gms.fitness.data.DataPoint
import com.google.android.gms.fitness.data.DataSet
import com.google.android.gms.fitness.data.DataType
import com.google.android.gms.fitness.data.Field
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.unit.Timestamp
import velrato.android.virtuagym.StartedApp
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.data.injection.component.DaggerFitnessApplicationComponent
import velrato.android.virtuagym.domain.model.connection.googlefit.GoogleFit
import java.util.concurrent.TimeUnit

/** What Google Fit recorded is stored in the diary as one Google Fit steps activity a day. */
@RunWith(RobolectricTestRunner::class)
class GoogleFitImportTest {

    private val app = StartedApp()

    @After
    fun stop() = app.close()

    /** Records a walk of today in the Fit history. */
    private fun record(steps: Int, meters: Float) {
        // Each record covers the span from the start of today to now, so it falls inside the range
        // that importToday reads.
        val end = Timestamp.now().getMillis()
        val start = Timestamp.now().startOfDay().getMillis()
        // The history client belongs to the account granted activity read and write scope.
        val history = Fitness.getHistoryClient(app.application, GoogleSignIn.getAccountForScopes(app.application, Fitness.SCOPE_ACTIVITY_READ_WRITE))
        history.insertData(DataSet(DataType.TYPE_STEP_COUNT_DELTA, listOf(
            DataPoint().setTimeInterval(start, end, TimeUnit.MILLISECONDS).setFloatValue(Field.FIELD_STEPS, steps.toFloat()))))
        history.insertData(DataSet(DataType.TYPE_DISTANCE_DELTA, listOf(
            DataPoint().setTimeInterval(start, end, TimeUnit.MILLISECONDS).setFloatValue(Field.FIELD_DISTANCE, meters))))
    }

    /**
     * What an import stores of the Fit history: reading needs the Google sign-in of the account (Google's own service,
     * not rebuilt here), so the history is read here with the interactor's own request form and handed to it.
     */
    private fun importToday(): Int {
        // The cast to the generated component gives access to googleFitSyncTask, whose interactor
        // does the storing.
        val interactor = (Injector.getApplicationComponent() as DaggerFitnessApplicationComponent).googleFitSyncTask().googleFitActivityInteractor
        val request = com.google.android.gms.fitness.request.DataReadRequest.Builder()
            .read(DataType.TYPE_STEP_COUNT_DELTA).read(DataType.TYPE_DISTANCE_DELTA)
            .setTimeRange(Timestamp.now().startOfDay().getMillis(), Timestamp.now().getMillis(), TimeUnit.MILLISECONDS).build()
        // readData runs on the io scheduler, and toBlocking waits for its value. The !! fails the
        // test if nothing comes back.
        val read = rx.Single.fromCallable { interactor.googleFitClient.readData(Fitness.getHistoryClient(app.application, interactor.googleFitClient.getAccount()), request) }
            .subscribeOn(rx.schedulers.Schedulers.io()).toBlocking().value()!!
        // The result is the number of activities stored. One day of records should give one.
        return interactor.storeActivities(read)
    }

    private fun sync() = (Injector.getApplicationComponent() as DaggerFitnessApplicationComponent).googleFitSyncTask().sync().subscribeOn(rx.schedulers.Schedulers.io()).toBlocking().value()

    /**
     * Each row comes back as its columns joined by '|', as the assertions below show.
     */
    private fun googleFitSteps() = rows("SELECT steps, distance, external_activity_id, actdefid FROM actinst WHERE external_origin = 'google_fit'")

    @Test
    fun googleFitImport() {
        app.logIn("member@example.com", "member-pass")
        shadowOf(app.application).grantPermissions(Manifest.permission.ACTIVITY_RECOGNITION)
        VelratoAppBase.prefs.putBoolean(GoogleFit.PREF_CONNECTION_ENABLED, true)
        // The two records are summed. 3000 + 1000 steps gives 4000, and 2100 + 700 m gives 2800 m,
        // stored as 2.8.
        record(3000, 2100f)
        record(1000, 700f)

        assertEquals(1, importToday())
        assertEquals(listOf("4000|2.8|steps|517"), googleFitSteps())

        // A later import reads the day again and updates its activity.
        record(500, 400f)
        // Another 500 steps and 400 m bring the totals to 4500 and 3.2. It is still one row, so
        // the activity was updated and not duplicated.
        assertEquals(1, importToday())
        assertEquals(listOf("4500|3.2|steps|517"), googleFitSteps())
    }

    @Test
    fun nothingIsReadOrMarkedWhileGoogleFitIsNotConnected() {
        app.logIn("member@example.com", "member-pass")

        // Neither the connection preference nor the permission is set here, so the sync stores
        // nothing.
        assertEquals(0, sync())
        assertEquals(emptyList<String>(), googleFitSteps())
        // No sync timestamp is written either, so the next connected sync has no earlier mark to
        // start from.
        assertNull(GoogleFit().getLastSyncTimestamp())
    }
}
