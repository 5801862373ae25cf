/*
 * Reads every stored barcode's value and name, newest first, once in onCreate. Each barcode gets a
 * CheckInBarcodeFragment page, with its data passed as arguments. The list is not reloaded while
 * the activity lives.
 */
package velrato.android.virtuagym.presentation.screen.checkinbarcode.show.view

import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.checkinbarcode.show._page.view.CheckInBarcodeFragment
import velrato.android.virtuagym.pro.nextlevelme.R
import kotlinx.android.synthetic.main.activity_check_in_barcodes.*
import velrato.android.common.extensions.runSelect

/**
 * The stored check-in barcodes, one page each.
 */
class CheckInBarcodesActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Injector.getActivityComponent(this).injectCheckInBarcodesActivity(this)
        setContentView(R.layout.activity_check_in_barcodes)
        setSupportActionBar(toolbar)
        displayBackArrow(toolbar)

        val barcodes = mutableListOf<Pair<String, String>>()
        // The query runs on the main thread. use() closes the cursor even if reading fails.
        runSelect(SqlQueryBuilder().select("value", "name").from("check_in_barcode").orderBy("timestamp DESC").build()).use { cursor ->
            while (cursor.moveToNext()) {
                // Indices 0 and 1 follow the select order value, name. A null name becomes "".
                barcodes.add(cursor.getString(0) to (cursor.getString(1) ?: ""))
            }
        }
        pager.adapter = object : FragmentStatePagerAdapter(supportFragmentManager) {
            // With no stored barcodes the pager has no pages.
            override fun getCount() = barcodes.size

            // Data goes through arguments, so a fragment re-created from saved state still has its
            // barcode.
            override fun getItem(position: Int): Fragment = CheckInBarcodeFragment().apply {
                arguments = bundleOf(
                        CheckInBarcodeFragment.EXTRA_VALUE to barcodes[position].first,
                        CheckInBarcodeFragment.EXTRA_NAME to barcodes[position].second)
            }
        }
    }
}
