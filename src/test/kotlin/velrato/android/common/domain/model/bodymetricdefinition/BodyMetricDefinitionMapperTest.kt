/*
 * Maps three downloaded metric definitions with BodyMetricDefinitionMapper and checks which ones
 * survive, and what unit type and flags each one gets.
 */
package velrato.android.common.domain.model.bodymetricdefinition

import android.app.Application
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import velrato.android.common.domain.api.bodymetricdefinition.jsonmodel.BodyMetricDefinitionJsonModel
import velrato.android.common.domain.model.bodymetricdefinition.BodyMetricDefinition.UnitType

/** Progress metrics: the downloaded (or preloaded) metric definitions the app can track, and which are pro-only. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BodyMetricDefinitionMapperTest {

    @Test
    fun definitionsOfUnknownUnitTypesAreSkippedTheRestKeepTheirRules() {
        // The third positional argument picks the unit type. 1 is expected to map to WEIGHT and 0
        // to DIMENSION_LESS. 7 matches no UnitType, so its definition is dropped and the rest of
        // the list still maps.
        val definitions = BodyMetricDefinitionMapper().toEntities(listOf(
            BodyMetricDefinitionJsonModel("weight", "Weight", 1, "kg", null, 1, 300, 0.1f, pro_only = 0),
            BodyMetricDefinitionJsonModel("future", "Future", 7),
            BodyMetricDefinitionJsonModel("bmr", "BMR", 0, pro_only = 1, read_only = 1)
        ))

        assertEquals(listOf("weight", "bmr"), definitions.map { it.type })
        val (weight, bmr) = definitions
        // An imperial unit sent as null comes back as an empty string, and pro_only 0 comes back
        // as false.
        assertEquals(listOf(UnitType.WEIGHT, "kg", "", false), listOf(weight.unitType, weight.unitMetric, weight.unitImperial, weight.isProOnly))
        assertEquals(listOf(UnitType.DIMENSION_LESS, true, true), listOf(bmr.unitType, bmr.isProOnly, bmr.isReadOnly))
    }
}
