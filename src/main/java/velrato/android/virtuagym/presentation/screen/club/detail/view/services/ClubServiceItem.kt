/*
 * One service's icon address and optional name, serializable inside ClubDetailItem.
 */
package velrato.android.virtuagym.presentation.screen.club.detail.view.services

import java.io.Serializable

class ClubServiceItem(val iconUrl: String, val name: String?) : Serializable
