package velrato.android.virtuagym.presentation.widget.stream.model

import velrato.android.common.presentation.adapter.ListItem

/**
 * A message shown in place of stream items, e.g. for a private or empty profile.
 */
class StreamItemMessage private constructor(
    val textRes: Int?,
    val text: String?,
    val imageRes: Int
) : ListItem {

    constructor(textRes: Int, imageRes: Int) : this(textRes, null, imageRes)

    constructor(text: String, imageRes: Int) : this(null, text, imageRes)

    override fun getViewType(): Int = VIEW_TYPE

    override fun getItemId(): Long = Long.MIN_VALUE + imageRes

    companion object {
        const val VIEW_TYPE = 4
    }
}
