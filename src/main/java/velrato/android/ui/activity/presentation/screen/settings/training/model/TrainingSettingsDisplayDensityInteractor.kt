/*
 * Stores the chosen DisplayDensity as its id under one shared preferences key, and reads it back
 * by matching that id against DisplayDensity.values(). getExampleActivityItem loads today's
 * activity of a fixed definition, awaits the Rx result and builds a diary day item from it. That
 * item uses the saved density, or DisplayDensity.DEFAULT when none is saved.
 */
package velrato.android.ui.activity.presentation.screen.settings.training.model

import velrato.android.activity_core.domain.model.activity.ActivityFactory
import velrato.android.activity_core.domain.model.activityeditabledata.ActivityEditableData
import velrato.android.activity_core.domain.model.activityeditabledata.ActivityFlowConfig
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.ui.activity.presentation.screen.activity.diary.day.model.ActivityDiaryDayItem
import velrato.android.ui.activity.presentation.screen.activity.diary.day.model.DisplayDensity
import velrato.android.virtuagym.pro.nextlevelme.R
import kotlinx.coroutines.rx1.await
import javax.inject.Inject

/** The user's choice of how much of each activity the training details list shows. */
class TrainingSettingsDisplayDensityInteractor @Inject constructor() {

    @Inject lateinit var activityFactory: ActivityFactory
    @Inject lateinit var userDetails: UserDetails
    @Inject lateinit var resourceRetriever: ResourceRetriever

    /** null until the user has chosen one. */
    fun getDisplayDensity(): DisplayDensity? {
        // -1 means nothing is saved; a stored id that matches no density also gives null.
        val id = VelratoAppBase.prefs.sharedPreferences.getInt(PREF_KEY, -1)
        return DisplayDensity.values().firstOrNull { it.id == id }
    }

    fun currentDensity(): DisplayDensity = getDisplayDensity() ?: DisplayDensity.DEFAULT

    fun saveDisplayDensity(displayDensity: DisplayDensity) {
        // apply writes to disk in the background but updates the in-memory value at once, so a
        // following getDisplayDensity already sees the new choice.
        VelratoAppBase.prefs.sharedPreferences.edit().putInt(PREF_KEY, displayDensity.id).apply()
    }

    /** A sample activity of today, to preview the chosen density. */
    suspend fun getExampleActivityItem(): ActivityDiaryDayItem {
        val info = activityFactory.getActivityInfoForDay(EXAMPLE_DEFINITION_ID, Timestamp.now()).await()
        // The !! throws if the loaded info has no activity.
        val activity = info.activity!!
        val definition = info.activityDefinition
        // Apart from the definition's thumbnail, name and pro flag, the activity and its editable
        // data, every argument is a constant: zero ids, false flags, nulls, a default icon and a
        // stock text.
        return ActivityDiaryDayItem(
            0L, 0L, definition.thumbnailImageId, R.drawable.ic_activity_default, definition.name,
            resourceRetriever.getString(R.string.display_density_default_text), false, null, false, false,
            definition.pro, null, false, false, activity, 0L, 0L, 0L,
            ActivityEditableData.create(ActivityFlowConfig.Builder().build(), activity,
                ActivityEditableData.DefinitionInfo.fromDefinition(definition)),
            currentDensity()
        )
    }

    companion object {
        private const val PREF_KEY = "training.display_density"
        /** A platform exercise that every install has. */
        private const val EXAMPLE_DEFINITION_ID = 1L
    }
}
