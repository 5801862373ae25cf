/*
 * Loads the medical values through MedicalInfoModel and shows them on the card. Calls happen in
 * this order: loadMedicalInfo, then the rendering on the main thread, then phone clicks. The
 * rendering keeps the loaded map, so the emergency phone can be called later from it.
 */
package velrato.android.virtuagym.presentation.screen.coach.client.coaching.medical.presenter

import android.app.Activity
import velrato.android.common.extensions.subscribeOnIoObserveOnMain
import velrato.android.coaching.domain.db.medical.MedicalInfoFactory
import velrato.android.coaching.domain.model.medicalinfo.MedicalInfoType
import velrato.android.common.data.analytics.FirebaseAnalyticsInteractor
import velrato.android.common.presentation.base.Presenter
import velrato.android.common.presentation.navigation.ExternalActionHandler
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.coach.client.coaching.medical.model.MedicalInfoModel
import rx.subscriptions.CompositeSubscription
import javax.inject.Inject

/**
 * Fills the medical card: emergency contact, chronic diseases and injuries of the selected client.
 */
class MedicalInfoPresenter @Inject constructor() : Presenter() {

    @Inject lateinit var model: MedicalInfoModel
    @Inject lateinit var resourceRetriever: ResourceRetriever
    @Inject lateinit var navigator: Navigator
    @Inject lateinit var medicalInfoFactory: MedicalInfoFactory
    @Inject lateinit var externalActionHandler: ExternalActionHandler
    @Inject lateinit var firebaseAnalyticsInteractor: FirebaseAnalyticsInteractor

    lateinit var view: MedicalInfoView

    val subscriptionHandler = CompositeSubscription()

    /**
     * Stays empty until the first load succeeds. A phone click before that does nothing.
     */
    private var medicalValues: Map<MedicalInfoType, String?> = emptyMap()

    interface MedicalInfoView {
        fun setEmergencyContact(emergencyContact: String)
        fun showNoEmergencyName()
        fun setEmergencyContactPhone(emergencyContactPhone: String)
        fun showNoEmergencyPhone()
        fun setChronicDiseases(diseases: String?)
        fun clearChronicDiseases()
        fun setChronicDiseaseDescription(description: String?, hasChronicDiseases: Boolean)
        fun setInjuries(injuries: String)
        fun clearInjuries()
        fun setInjuriesDescription(description: String?, hasInjuries: Boolean)
        fun showNoEmergencyContact()
        fun getActivity(): Activity?
        fun onRefresh()
        fun onNoData()
    }

    fun loadMedicalInfo() {
        // A load error shows the no-data state, the same as an empty result.
        subscriptionHandler.add(model.loadValues()
                .subscribeOnIoObserveOnMain()
                .subscribe({ values -> showMedicalInfo(values) }, { view.onNoData() }))
    }

    private fun showMedicalInfo(values: Map<MedicalInfoType, String?>) {
        medicalValues = values
        // The model leaves out types with no stored entry, so an empty map means none of the six
        // fields was ever saved. Every section is cleared, and onRefresh isn't called.
        if (values.isEmpty()) {
            view.onNoData()
            view.showNoEmergencyContact()
            view.clearChronicDiseases()
            view.setChronicDiseaseDescription(null, false)
            view.clearInjuries()
            view.setInjuriesDescription(null, false)
            return
        }
        val name = values[MedicalInfoType.EMERGENCY_CONTACT_NAME]
        val phone = values[MedicalInfoType.EMERGENCY_CONTACT_PHONE]
        // Both missing shows one "no contact" state. Only one missing shows a per-field
        // placeholder; e.g. a name with an empty phone gives setEmergencyContact(name) and
        // showNoEmergencyPhone.
        if (name.isNullOrEmpty() && phone.isNullOrEmpty()) {
            view.showNoEmergencyContact()
        } else {
            if (name.isNullOrEmpty()) view.showNoEmergencyName() else view.setEmergencyContact(name)
            if (phone.isNullOrEmpty()) view.showNoEmergencyPhone() else view.setEmergencyContactPhone(phone)
        }
        val diseases = values[MedicalInfoType.CHRONIC_DISEASES]
        if (diseases.isNullOrEmpty()) view.clearChronicDiseases() else view.setChronicDiseases(diseases)
        // The description is passed even when the disease value is empty, together with a flag the
        // view can use to hide it.
        view.setChronicDiseaseDescription(values[MedicalInfoType.CHRONIC_DISEASES_DESCRIPTION], !diseases.isNullOrEmpty())
        val injuries = values[MedicalInfoType.INJURIES]
        if (injuries.isNullOrEmpty()) view.clearInjuries() else view.setInjuries(injuries)
        view.setInjuriesDescription(values[MedicalInfoType.INJURIES_DESCRIPTION], !injuries.isNullOrEmpty())
        view.onRefresh()
    }

    fun onEmergencyContactPhoneClicked() {
        // A missing or empty phone starts no call.
        medicalValues[MedicalInfoType.EMERGENCY_CONTACT_PHONE]?.takeIf { it.isNotEmpty() }?.let { externalActionHandler.callPhoneNumber(it) }
    }
}
