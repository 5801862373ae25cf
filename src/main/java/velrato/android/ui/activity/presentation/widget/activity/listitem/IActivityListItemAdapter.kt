package velrato.android.ui.activity.presentation.widget.activity.listitem

/** An adapter of activity list items. */
interface IActivityListItemAdapter<Item : ActivityListItem>
