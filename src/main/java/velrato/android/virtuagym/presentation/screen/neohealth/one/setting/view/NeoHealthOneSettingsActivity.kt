/*
 * Fills a read-only settings screen once, in onCreate, from UserDetails: gender by its string
 * resource, formatted height and maximum heart rate. Nothing refreshes on resume, so the values
 * are those of the profile when the screen opened.
 */
package velrato.android.virtuagym.presentation.screen.neohealth.one.setting.view

import android.os.Bundle
import velrato.android.common.domain.UserDetails
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.pro.nextlevelme.R
import kotlinx.android.synthetic.main.activity_device_settings_neo_health_one.*
import javax.inject.Inject

/**
 * The NeoHealth One settings: the profile values the device uses.
 */
class NeoHealthOneSettingsActivity : BaseActivity() {

    @Inject lateinit var userDetails: UserDetails

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_device_settings_neo_health_one)
        Injector.getActivityComponent(this).injectNeoHealthOneSettingsActivity(this)
        toolbar.setTitle(R.string.device_settings)
        setSupportActionBar(toolbar)
        displayBackArrow(toolbar)
        image.setImageResource(R.drawable.neo_health_one_detail)
        // The gender's resource id is set, not a string, so the name follows the app's language.
        device_setting_gender.setText(userDetails.gender.nameResId)
        device_setting_height.text = userDetails.formattedHeight
        // The Int is turned into plain digits, with no unit.
        device_setting_max_heart_rate.text = userDetails.maxHeartRate.toString()
    }

    override fun finish() {
        super.finish()
        // Same exit as the Go settings: out to the right over the previous screen.
        overridePendingTransition(R.anim.push_in_from_background_right, R.anim.push_out_to_right)
    }
}
