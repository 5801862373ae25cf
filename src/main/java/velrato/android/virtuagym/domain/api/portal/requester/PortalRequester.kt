package velrato.android.virtuagym.domain.api.portal.requester

import javax.inject.Inject

class PortalRequester @Inject constructor()
