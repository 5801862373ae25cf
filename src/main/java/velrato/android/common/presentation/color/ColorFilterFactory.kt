package velrato.android.common.presentation.color

import javax.inject.Inject

/** Builds the colour filters list items use; injected where a view greys items out. */
class ColorFilterFactory @Inject constructor()
