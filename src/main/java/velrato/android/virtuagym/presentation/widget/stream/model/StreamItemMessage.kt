package velrato.android.virtuagym.presentation.widget.stream.model

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import velrato.android.common.presentation.adapter.ListItem

/**
 * A message shown in place of stream items, e.g. for a private or empty profile.
 */
class StreamItemMessage private constructor(
    @StringRes val textRes: Int?,
    val text: String?,
    @DrawableRes val imageRes: Int
) : ListItem {

    constructor(@StringRes textRes: Int, @DrawableRes imageRes: Int) : this(textRes, null, imageRes)

    constructor(text: String, @DrawableRes imageRes: Int) : this(null, text, imageRes)

    override fun getViewType(): Int = VIEW_TYPE

    override fun getItemId(): Long = Long.MIN_VALUE + imageRes

    companion object {
        const val VIEW_TYPE = 4
    }
}
