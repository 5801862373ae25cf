/*
 * Editing screen for the selected client's medical info. It prefills four fields from
 * MedicalInfoModel.loadValues. On save it writes them as new entries, queues a sync of the
 * selected client and closes. Load and save errors are ignored: the fields stay empty, or the
 * screen stays open.
 */
package velrato.android.virtuagym.presentation.screen.coach.client.coaching.medical.view

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import velrato.android.common.extensions.subscribeOnIoObserveOnMain
import velrato.android.coaching.domain.model.medicalinfo.MedicalInfoType
import velrato.android.common.domain.sync.worker.SyncWorkerManager
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.domain.sync.worker.FitnessSyncWorkerType
import velrato.android.virtuagym.presentation.screen.coach.client.coaching.medical.model.MedicalInfoModel
import velrato.android.virtuagym.pro.nextlevelme.R
import kotlinx.android.synthetic.main.activity_edit_medical_info.*
import rx.subscriptions.CompositeSubscription
import javax.inject.Inject

/**
 * Edits the selected client's emergency contact, chronic diseases and injuries.
 */
class EditMedicalInfoActivity : BaseActivity() {

    @Inject lateinit var model: MedicalInfoModel
    @Inject lateinit var syncWorkerManager: SyncWorkerManager

    private val subscriptions = CompositeSubscription()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Injector.getActivityComponent(this).injectEditMedicalInfoActivity(this)
        setContentView(R.layout.activity_edit_medical_info)
        setSupportActionBar(toolbar)
        displayCancel(toolbar)
        // Absent types give null, so the field shows empty.
        subscriptions.add(model.loadValues()
                .subscribeOnIoObserveOnMain()
                .subscribe({ values ->
                    emergency_contact_name.setText(values[MedicalInfoType.EMERGENCY_CONTACT_NAME])
                    emergency_contact_phone.setText(values[MedicalInfoType.EMERGENCY_CONTACT_PHONE])
                    // The chronic diseases field shows the description type, not CHRONIC_DISEASES.
                    chronic_diseases.setText(values[MedicalInfoType.CHRONIC_DISEASES_DESCRIPTION])
                    injuries.setText(values[MedicalInfoType.INJURIES_DESCRIPTION])
                }, { }))
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_save, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.menu_save) {
            // Only these four types are written, and empty strings are stored too. A cleared field
            // becomes the newest entry and hides the older value.
            val values = mapOf(
                    MedicalInfoType.EMERGENCY_CONTACT_NAME to emergency_contact_name.text.toString().trim(),
                    MedicalInfoType.EMERGENCY_CONTACT_PHONE to emergency_contact_phone.text.toString().trim(),
                    MedicalInfoType.CHRONIC_DISEASES_DESCRIPTION to chronic_diseases.text.toString().trim(),
                    MedicalInfoType.INJURIES_DESCRIPTION to injuries.text.toString().trim())
            subscriptions.add(model.saveValues(values).subscribeOnIoObserveOnMain().subscribe({
                // The sync runs after the local insert, so the new entries are there to be sent.
                syncWorkerManager.enqueueSync(FitnessSyncWorkerType.COACH_SELECTED_CLIENT_SYNC.type)
                finish()
            }, { }))
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops a running load or save, so its callbacks don't touch a destroyed activity.
        subscriptions.clear()
    }
}
