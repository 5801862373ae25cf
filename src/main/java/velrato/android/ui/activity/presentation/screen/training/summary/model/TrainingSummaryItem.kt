/*
 * One summary tile: its option, formatted value, label text, optional unit text and a mutable
 * selected flag.
 */
package velrato.android.ui.activity.presentation.screen.training.summary.model

class TrainingSummaryItem(
    val option: TrainingSummaryOption,
    val valueText: String,
    val labelText: String,
    val unitText: String = "",
    var selected: Boolean = false
)
