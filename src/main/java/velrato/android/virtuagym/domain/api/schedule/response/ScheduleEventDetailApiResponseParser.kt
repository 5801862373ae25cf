/*
 * Injectable class with no members; the injector builds it through its empty constructor.
 */
package velrato.android.virtuagym.domain.api.schedule.response

import javax.inject.Inject

class ScheduleEventDetailApiResponseParser @Inject constructor()
