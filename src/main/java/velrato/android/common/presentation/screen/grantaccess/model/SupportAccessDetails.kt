package velrato.android.common.presentation.screen.grantaccess.model

import velrato.android.common.data.unit.Timestamp

/** Whether support has access to the account; [accessUntil] is set while it has. */
data class SupportAccessDetails(val isGranted: Boolean, val accessUntil: Timestamp?)
