package velrato.android.common.presentation.progress.detail.view.graph

import android.view.MotionEvent

/** Touches on a [ProgressTrackerLineGraph]: pressed or moved, lifted, or cancelled. */
interface GraphListener {
    fun onChartTouch(e: MotionEvent?)
    fun onRelease()
    fun onCancel()
}
