package velrato.android.ui.activity.presentation.widget.bottomsheet

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior

/**
 * A bottom sheet with three resting phases: collapsed (peek), half expanded, and expanded at
 * expandedOffset from the top.
 */
class ThreePhaseBottomSheetBehavior<V : View> : BottomSheetBehavior<V> {

    constructor() : super()

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    abstract class BottomSheetCallback : BottomSheetBehavior.BottomSheetCallback()

    var callback: BottomSheetCallback? = null
        set(value) {
            field?.let { removeBottomSheetCallback(it) }
            field = value
            value?.let { addBottomSheetCallback(it) }
        }

    var draggable: Boolean
        get() = isDraggable
        @JvmName("setSheetDraggable") set(value) { isDraggable = value }

    /** With the offset enabled the sheet also rests half expanded, expandedOffset from the top. */
    var expandedOffsetEnabled: Boolean
        get() = !isFitToContents
        set(value) { isFitToContents = !value }

    val peekHeightAuto: Boolean get() = peekHeight == PEEK_HEIGHT_AUTO

    private var sheetParentHeight = 0

    override fun onLayoutChild(parent: CoordinatorLayout, child: V, layoutDirection: Int): Boolean {
        sheetParentHeight = parent.height
        return super.onLayoutChild(parent, child, layoutDirection)
    }

    /** The expanded phase rests no lower than the half expanded one, whatever offset was asked for. */
    override fun getExpandedOffset(): Int {
        val offset = super.getExpandedOffset()
        if (isFitToContents || sheetParentHeight == 0) return offset
        return minOf(offset, (sheetParentHeight * (1 - halfExpandedRatio)).toInt())
    }

    companion object {
        @Suppress("UNCHECKED_CAST")
        @JvmStatic
        fun <V : View> from(view: V): ThreePhaseBottomSheetBehavior<V> {
            val params = view.layoutParams as? CoordinatorLayout.LayoutParams
                ?: throw IllegalArgumentException("The view is not a child of CoordinatorLayout")
            return params.behavior as? ThreePhaseBottomSheetBehavior<V>
                ?: throw IllegalArgumentException("The view is not associated with ThreePhaseBottomSheetBehavior")
        }
    }
}
