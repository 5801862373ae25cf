/*
 * Shows and toggles the user's training units. A tap on a row flips its unit in userDetails, then
 * showUnits reads userDetails again to refresh both subtitles.
 */
package velrato.android.virtuagym.presentation.screen.settings.training.view

import android.os.Bundle
import velrato.android.common.data.unit.DistanceUnit
import velrato.android.common.data.unit.WeightUnit
import velrato.android.common.domain.UserDetails
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.pro.nextlevelme.R
import kotlinx.android.synthetic.main.activity_training_settings.*
import javax.inject.Inject

/**
 * The units used in training: a tap on a row switches it between metric and imperial.
 */
class TrainingSettingsActivity : BaseActivity() {

    @Inject lateinit var userDetails: UserDetails

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Injector.getActivityComponent(this).injectTrainingSettingsActivity(this)
        setContentView(R.layout.activity_training_settings)
        setSupportActionBar(toolbar)
        displayBackArrow(toolbar)

        settings_distance_unit.setOnClickListener {
            // Any unit other than KM flips to KM, and KM flips to MILES.
            userDetails.setDistanceUnit(if (userDetails.distanceUnit == DistanceUnit.KM) DistanceUnit.MILES else DistanceUnit.KM)
            showUnits()
        }
        settings_weight_unit.setOnClickListener {
            userDetails.setWeightUnit(if (userDetails.weightUnit == WeightUnit.KG) WeightUnit.LBS else WeightUnit.KG)
            showUnits()
        }
        // This fills both subtitles once on creation, before any tap, from the units already
        // stored.
        showUnits()
    }

    /**
     * The labels are read back from userDetails rather than from the tapped choice, so they show
     * what was stored; any weight unit other than KG is labelled as pounds.
     */
    private fun showUnits() {
        settings_distance_unit.setSubtitle(getString(if (userDetails.distanceUnit == DistanceUnit.KM) R.string.kilometers else R.string.miles))
        settings_weight_unit.setSubtitle(getString(if (userDetails.weightUnit == WeightUnit.KG) R.string.kilograms else R.string.pounds))
    }
}
