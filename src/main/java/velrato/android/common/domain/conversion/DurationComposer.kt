package velrato.android.common.domain.conversion

import javax.inject.Inject

/** Builds durations from their parts and splits them again. */
class DurationComposer @Inject constructor() {

    fun compose(hours: Int, minutes: Int, seconds: Int, hundredths: Int): Duration = Duration(hours, minutes, seconds, hundredths)

    fun fromSeconds(seconds: Long): Duration = Duration(seconds, java.util.concurrent.TimeUnit.SECONDS)
}
