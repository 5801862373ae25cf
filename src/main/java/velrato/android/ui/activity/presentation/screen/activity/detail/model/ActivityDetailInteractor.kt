/*
 * Builds the data the activity detail screen needs from a local activity id, a definition remote
 * id and a flow config, with all work on the IO dispatcher. createActivityData first finds or
 * creates the activity, then loads the definition and its instructions, wraps them in editable
 * data and turns the definition's equipment into display items. It returns all three in a Result,
 * or null when no activity is found.
 */
package velrato.android.ui.activity.presentation.screen.activity.detail.model

import velrato.android.activity_core.domain.db.activity.ActivityRepository
import velrato.android.activity_core.domain.db.activitydefinition.ActivityDefinitionRepository
import velrato.android.activity_core.domain.db.activityinstruction.ActivityInstructionRepository
import velrato.android.activity_core.domain.model.activity.ActivityFactory
import velrato.android.activity_core.domain.model.activitydefinition.ActivityDefinition
import velrato.android.activity_core.domain.model.activitydefinition.ActivityEquipment
import velrato.android.activity_core.domain.model.activitydefinition.ActivityEquipmentMapper
import velrato.android.activity_core.domain.model.activityeditabledata.ActivityEditableData
import velrato.android.activity_core.domain.model.activityeditabledata.ActivityFlowConfig
import velrato.android.common.data.unit.Timestamp
import velrato.android.logging.Logger
import velrato.android.ui.activity.presentation.screen.activity.detail.view.ActivityDetailEquipmentItem

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.rx1.await
import kotlinx.coroutines.withContext

import javax.inject.Inject

class ActivityDetailInteractor @Inject constructor() {
    @Inject
    lateinit var activityRepository: ActivityRepository
    @Inject
    lateinit var definitionRepository: ActivityDefinitionRepository
    @Inject
    lateinit var instructionRepository: ActivityInstructionRepository
    @Inject
    lateinit var equipmentMapper: ActivityEquipmentMapper
    @Inject
    lateinit var activityFactory: ActivityFactory

    /**
     * Each repository or factory source is awaited in turn, so an error from any of them is
     * rethrown from this call rather than turned into a null result.
     */
    suspend fun createActivityData(
            localId: Long,
            remoteId: Long,
            editableDataConfig: ActivityFlowConfig
    ): Result? =
            withContext(Dispatchers.IO) {
                // A non-positive local id means there is no stored activity yet, so a new one is created
                val activity = if (localId <= 0) {
                    // Only the activity part of the factory result is kept. The new activity is
                    // dated on the selected day, or today when no day is selected.
                    activityFactory.getActivityInfoForDay(remoteId, editableDataConfig.day ?: Timestamp.today()).map { it.activity }.await()
                } else {
                    activityRepository.getByLocalId(localId).await()
                }
                // A null activity ends the call with null after logging both ids and the selected
                // day in milliseconds, so callers must handle a missing result.
                if (activity == null) {
                    Logger.log("Activity Local Id : $localId")
                    Logger.log("Activity Definition Remote Id : $remoteId")
                    Logger.log("Selected day : ${editableDataConfig.day?.getMillis()} millis")
                    Logger.log("Local Activity is missing")
                    return@withContext null

                }

                val activityDefinition = definitionRepository.findByRemoteId(remoteId).await()
                // Instructions are assigned onto the loaded definition before DefinitionInfo and
                // the Result are built from it, so both carry them.
                activityDefinition.instructions = instructionRepository.getInstructions(remoteId).await()

                val definitionInfo = ActivityEditableData.DefinitionInfo.fromDefinition(activityDefinition)
                val activityEditableData = ActivityEditableData.create(editableDataConfig, activity, definitionInfo)

                val equipmentIdString = activityDefinition.equipmentKeys
                // Equipment is parsed only when the key list is non-null and non-empty. For
                // example, keys a and b are passed as "a,b", and a null equipment text is passed
                // as an empty string.
                val equipment: List<ActivityEquipment> = if (equipmentIdString?.isNotEmpty() == true) {
                    equipmentMapper.parseEquipmentList(activityDefinition.equipment ?: "", equipmentIdString.joinToString(","))
                } else {
                    emptyList()
                }
                // Only the technical name and display name of each parsed item are passed on to
                // the screen.
                val activityEquipment = equipment.map { ActivityDetailEquipmentItem(it.technicalName, it.name) }

                Result(activityEditableData, activityDefinition, activityEquipment)
            }

    /**
     * equipmentItems is empty when the definition has no equipment keys.
     */
    class Result(val activityEditableData: ActivityEditableData, val activityDefinition: ActivityDefinition, val equipmentItems: List<ActivityDetailEquipmentItem>)
}
