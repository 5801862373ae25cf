/*
 * Bundles the identifiers, club name, email and password from registration so they can be passed
 * as one Serializable intent extra.
 */
package velrato.android.virtuagym.presentation.screen.cma.customaccess.registration.model

import velrato.android.common.domain.model.club.member.ClubMemberIdentifier
import java.io.Serializable

data class CmaCustomRegistrationInfo(
        val identifiers: List<ClubMemberIdentifier>,
        val clubName: String,
        val email: String,
        val password: String
) : Serializable
