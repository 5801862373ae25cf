package velrato.android.virtuagym.presentation.screen.coach.client.coaching.medical.view

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import com.babylon.certificatetransparency.q4
import velrato.android.coaching.domain.model.medicalinfo.MedicalInfo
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
    private var medicalInfo: MedicalInfo? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Injector.getActivityComponent(this).injectEditMedicalInfoActivity(this)
        setContentView(R.layout.activity_edit_medical_info)
        setSupportActionBar(toolbar)
        displayCancel(toolbar)
        val repository = model.medicalInfoRepository
        subscriptions.add(repository.find(repository.selectByType(MedicalInfoType.MEDICAL_INFO).apply { limit(1) }.build())
                .q4()
                .subscribe({ found ->
                    val info = found as MedicalInfo? ?: return@subscribe
                    medicalInfo = info
                    emergency_contact_name.setText(info.emergencyContactName)
                    emergency_contact_phone.setText(info.emergencyContactPhone)
                    chronic_diseases.setText(info.chronicDiseasesDescription)
                    injuries.setText(info.injuriesDescription)
                }, { }))
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_save, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.menu_save) {
            val info = medicalInfo
            if (info == null) {
                finish()
                return true
            }
            info.emergencyContactName = emergency_contact_name.text.toString().trim()
            info.emergencyContactPhone = emergency_contact_phone.text.toString().trim()
            info.chronicDiseasesDescription = chronic_diseases.text.toString().trim()
            info.injuriesDescription = injuries.text.toString().trim()
            info.dirty = true
            subscriptions.add(model.medicalInfoDataMapper.update(info).q4().subscribe({
                syncWorkerManager.enqueueSync(FitnessSyncWorkerType.COACH_SELECTED_CLIENT_SYNC.type)
                finish()
            }, { }))
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onDestroy() {
        super.onDestroy()
        subscriptions.clear()
    }
}
