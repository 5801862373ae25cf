package velrato.android.features.habits.presentation.screen.settings.detail.model

import javax.inject.Inject

/** Holds the work of the habit settings screen. */
class HabitSettingsDetailInteractor @Inject constructor()
