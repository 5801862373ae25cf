package velrato.android.virtuagym.domain.prefs

import javax.inject.Inject

/**
 * Keeps which tab tips the user has seen.
 */
class TabTipPrefsInteractor @Inject constructor()
