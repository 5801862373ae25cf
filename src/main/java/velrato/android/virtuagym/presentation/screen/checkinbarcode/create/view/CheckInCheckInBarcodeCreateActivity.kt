package velrato.android.virtuagym.presentation.screen.checkinbarcode.create.view

import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import velrato.android.common.data.barcode.BarcodeType
import velrato.android.common.domain.db.checkinbarcode.operation.InsertCheckInBarcodes
import velrato.android.common.domain.model.checkinbarcode.CheckInBarcode
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.virtuagym.pro.nextlevelme.R
import kotlinx.android.synthetic.main.activity_check_in_barcode_create.*

/**
 * Adds a check-in barcode by its number and a name; the caller gets RESULT_OK once it is stored.
 */
class CheckInCheckInBarcodeCreateActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_check_in_barcode_create)
        setSupportActionBar(toolbar)
        displayBackArrow(toolbar)
        save_button.setOnClickListener {
            val value = barcode_value.text.toString().trim()
            if (value.isEmpty()) {
                barcode_value.error = getString(R.string.field_mandatory)
                return@setOnClickListener
            }
            val barcode = CheckInBarcode(0L, value, BarcodeType.CODE_39, barcode_name.text.toString().trim())
            lifecycleScope.launch {
                InsertCheckInBarcodes(listOf(barcode)).execute()
                setResult(RESULT_OK)
                finish()
            }
        }
    }
}
