package velrato.android.ui.activity.presentation.screen.activity.detail.view

/** One piece of equipment of an exercise: its key (also the image name) and its label. */
data class ActivityDetailEquipmentItem(val key: String, val label: String)
