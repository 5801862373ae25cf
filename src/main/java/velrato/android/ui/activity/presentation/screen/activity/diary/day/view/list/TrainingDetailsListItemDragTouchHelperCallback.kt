/*
 * Passes its listener to MovableItemTouchHelperCallback and adds no behaviour of its own.
 */
package velrato.android.ui.activity.presentation.screen.activity.diary.day.view.list

import velrato.android.common.presentation.widget.recyclerview.moveable.MovableItemTouchHelperCallback

class TrainingDetailsListItemDragTouchHelperCallback(listener: MovableItemTouchHelperCallback.Listener) : MovableItemTouchHelperCallback(listener)
