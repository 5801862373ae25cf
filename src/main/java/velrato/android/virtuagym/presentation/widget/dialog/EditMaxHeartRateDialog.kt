package velrato.android.virtuagym.presentation.widget.dialog

import android.app.Dialog
import android.content.Context
import android.widget.EditText
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.UserDetails
import velrato.android.common.presentation.widget.dialog.base.OkCancelDialog
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.pro.nextlevelme.R
import javax.inject.Inject

/**
 * Lets the user set their maximum heart rate; OK stores it and then tells [editListener].
 */
class EditMaxHeartRateDialog(context: Context) : OkCancelDialog(context) {

    @Inject
    lateinit var userDetails: UserDetails

    var editListener: Listener? = null

    override fun getContentLayoutId(): Int = R.layout.dialog_edit_max_heart_rate

    override fun initContent() {
        Injector.getViewComponent(window!!.decorView).injectEditMaxHeartRateDialog(this)
        setTitle(R.string.max_heart_rate)
        findViewById<EditText>(R.id.max_heart_rate_input).setText(userDetails.maxHeartRate.toString())
    }

    override fun setPositiveClickListener() {
        positiveButton.setOnClickListener {
            val value = findViewById<EditText>(R.id.max_heart_rate_input).text.toString().toIntOrNull()
            if (value != null && value > 0) {
                VelratoAppBase.prefs.putInt("profile.max_heart_rate", value)
            }
            editListener?.onOk(this@EditMaxHeartRateDialog as Dialog)
        }
    }
}
