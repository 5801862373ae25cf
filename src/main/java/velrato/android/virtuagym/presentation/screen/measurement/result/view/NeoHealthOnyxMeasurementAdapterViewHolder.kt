/*
 * A holder of one result row's view that adds no binding of its own.
 */
package velrato.android.virtuagym.presentation.screen.measurement.result.view

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class NeoHealthOnyxMeasurementAdapterViewHolder(view: View) : RecyclerView.ViewHolder(view)
