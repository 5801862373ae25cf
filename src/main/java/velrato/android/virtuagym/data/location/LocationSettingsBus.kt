package velrato.android.virtuagym.data.location

import rx.subjects.PublishSubject
import javax.inject.Inject

/**
 * Passes the result of the location settings dialog from the activity to whoever asked for it.
 */
class LocationSettingsBus @Inject constructor() {

    companion object {
        /** Emits true when the user turned the location settings on. */
        @JvmField
        val locationSettingsResult: PublishSubject<Boolean> = PublishSubject.create()
    }
}
