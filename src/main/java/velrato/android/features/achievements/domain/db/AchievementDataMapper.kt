/*
 * An injectable achievements DataMapper that adds nothing to its base class.
 */
package velrato.android.features.achievements.domain.db

import velrato.android.common.data.db.DataMapper
import javax.inject.Inject

class AchievementDataMapper @Inject constructor() : DataMapper()
