package velrato.android.virtuagym.presentation.widget.coachproduct

import android.content.Context
import android.widget.LinearLayout
import android.widget.TextView
import velrato.android.coaching.domain.model.coachprofile.CoachProfileProduct
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.pro.nextlevelme.R

/**
 * A product in the coach profile editor, with edit and delete actions.
 */
class CoachProductItemView(context: Context, private val product: CoachProfileProduct, private val listener: Listener) : LinearLayout(context) {

    interface Listener {
        fun onEdit(product: CoachProfileProduct)
        fun onDelete(product: CoachProfileProduct)
    }

    init {
        Injector.getViewComponent(this).injectCoachProductItemView(this)
        inflate(context, R.layout.widget_coach_product_item, this)
        findViewById<TextView>(R.id.product_edit).setOnClickListener { listener.onEdit(product) }
        findViewById<TextView>(R.id.product_delete).setOnClickListener { listener.onDelete(product) }
        reset()
    }

    /**
     * Shows the product's current values again, e.g. after it was edited.
     */
    fun reset() {
        findViewById<TextView>(R.id.product_name).text = product.name
    }
}
