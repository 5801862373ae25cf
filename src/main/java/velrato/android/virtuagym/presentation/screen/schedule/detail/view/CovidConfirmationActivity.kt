package velrato.android.virtuagym.presentation.screen.schedule.detail.view

import android.app.Activity
import android.os.Bundle

import velrato.android.common.presentation.base.BaseActivity
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.pro.nextlevelme.R

import kotlinx.android.synthetic.main.activity_covid_confirmation.*

/**
 * Asks the member to confirm the health rules of a class before joining it. Confirming returns
 * RESULT_OK to the class detail, which then joins.
 */
class CovidConfirmationActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_covid_confirmation)
        Injector.getActivityComponent(this).injectCovidConfirmationActivity(this)
        setSupportActionBar(toolbar)
        displayCancel(toolbar)
        confirm_button.setOnClickListener {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }
}
