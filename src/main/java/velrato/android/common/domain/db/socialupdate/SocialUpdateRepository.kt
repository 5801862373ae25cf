package velrato.android.common.domain.db.socialupdate

import javax.inject.Inject

/**
 * Reads the stored social updates (the social_update table); its writes go through SocialUpdateDataMapper.
 */
class SocialUpdateRepository @Inject constructor()
