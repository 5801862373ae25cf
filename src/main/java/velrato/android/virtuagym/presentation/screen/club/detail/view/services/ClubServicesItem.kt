/*
 * The club's services in order; the detail adapter shows one row each.
 */
package velrato.android.virtuagym.presentation.screen.club.detail.view.services

import java.io.Serializable

class ClubServicesItem(val services: List<ClubServiceItem>) : Serializable
