package velrato.android.virtuagym.presentation.screen.progress.bodycomposition.model

import android.content.Context
import androidx.core.content.ContextCompat
import velrato.android.virtuagym.pro.nextlevelme.R
import javax.inject.Inject

/**
 * Base of the body composition mappers: the colour each metric has in the chart and the list.
 */
open class BodyCompositionMapper {

    @Inject
    lateinit var context: Context

    fun getColorForType(type: String): Int = ContextCompat.getColor(
        context,
        when (type) {
            "fat" -> R.color.body_composition_fat
            "muscle_perc" -> R.color.body_composition_muscle
            "bonemass_percent" -> R.color.body_composition_bone
            "bodywater" -> R.color.body_composition_water
            else -> R.color.body_composition_other
        }
    )
}
