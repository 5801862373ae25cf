/*
 * On save, the trimmed value must be non-empty and pass CODE_39 validation, and any error is shown
 * on the value field. Valid input is stored as a new barcode, and then RESULT_OK is set and the
 * screen finishes.
 */
package velrato.android.virtuagym.presentation.screen.checkinbarcode.create.view

import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import velrato.android.common.data.barcode.BarcodeType
import velrato.android.common.domain.db.checkinbarcode.operation.InsertCheckInBarcodes
import velrato.android.common.domain.model.checkinbarcode.CheckInBarcode
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.virtuagym.data.barcode.BarcodeValidator
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.pro.nextlevelme.R
import kotlinx.android.synthetic.main.activity_check_in_barcode_create.*
import javax.inject.Inject

/**
 * Adds a check-in barcode by its number and a name, once the number can be drawn as its barcode type; the caller
 * gets RESULT_OK once it is stored.
 */
class CheckInCheckInBarcodeCreateActivity : BaseActivity() {

    @Inject lateinit var barcodeValidator: BarcodeValidator

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must come before the click handler uses the validator.
        Injector.getActivityComponent(this).injectCheckInBarcodeCreateActivity(this)
        setContentView(R.layout.activity_check_in_barcode_create)
        setSupportActionBar(toolbar)
        displayBackArrow(toolbar)
        save_button.setOnClickListener {
            val value = barcode_value.text.toString().trim()
            if (value.isEmpty()) {
                barcode_value.error = getString(R.string.field_mandatory)
                return@setOnClickListener
            }
            try {
                // The validator reports bad input by throwing IllegalArgumentException, and its
                // message becomes the field error.
                barcodeValidator.validateBarcode(value, BarcodeType.CODE_39)
            } catch (e: IllegalArgumentException) {
                barcode_value.error = e.message
                return@setOnClickListener
            }
            // The id is 0L and the name may be empty after trimming.
            val barcode = CheckInBarcode(0L, value, BarcodeType.CODE_39, barcode_name.text.toString().trim())
            // Tied to the activity's lifecycle. If the activity is destroyed before the insert
            // finishes, the coroutine is cancelled and no result is set.
            lifecycleScope.launch {
                InsertCheckInBarcodes(listOf(barcode)).execute()
                // RESULT_OK is set only after the insert has finished.
                setResult(RESULT_OK)
                finish()
            }
        }
    }
}
