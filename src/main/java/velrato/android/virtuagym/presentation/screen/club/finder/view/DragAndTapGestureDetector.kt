package velrato.android.virtuagym.presentation.screen.club.finder.view

import android.content.Context
import android.view.GestureDetector

/**
 * Detects taps and upward drags on the club list footer.
 */
class DragAndTapGestureDetector(context: Context, listener: GestureDetector.OnGestureListener) : GestureDetector(context, listener)
