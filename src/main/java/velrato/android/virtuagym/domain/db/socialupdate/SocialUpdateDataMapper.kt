/*
 * A DataMapper for social updates that adds nothing to its injectable base class.
 */
package velrato.android.virtuagym.domain.db.socialupdate

import velrato.android.common.data.db.DataMapper
import javax.inject.Inject

class SocialUpdateDataMapper @Inject constructor() : DataMapper()
