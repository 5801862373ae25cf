/*
 * FrameLayout that gets an ActivityMetadataPresenter by field injection; because the presenter is
 * lateinit, reading it before injection throws.
 */
package velrato.android.ui.activity.presentation.widget.activity.metadata

import android.content.Context
import android.widget.FrameLayout
import javax.inject.Inject

/**
 * Displays metadata for the current activity.
 */
class ActivityMetadataView
protected constructor(context: Context) : FrameLayout(context) {

    @Inject lateinit var presenter: ActivityMetadataPresenter

}
