/*
 * Reads a measurement passed as JSON in the intent, hands it to the model inside a lifecycle
 * coroutine, and fills the list with one row per body metric the model derives from it. The save
 * button inserts those same body metrics and then closes the screen. The model keeps the metrics
 * between loading and saving, so save stores what setMeasurement produced.
 */
package velrato.android.virtuagym.presentation.screen.measurement.result.view

import android.os.Bundle
import android.widget.Button
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import kotlinx.coroutines.launch
import velrato.android.common.extensions.blockingValue
import androidx.lifecycle.lifecycleScope
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.features.neohealth.domain.model.onyx.response.NeoHealthOnyxMeasurement
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.measurement.result.model.NeoHealthOnyxMeasurementModel
import velrato.android.virtuagym.pro.nextlevelme.R
import javax.inject.Inject

/**
 * The values of a scale measurement; saving stores them as body metrics.
 */
class NeoHealthOnyxMeasurementActivity : BaseActivity() {

    @Inject
    lateinit var model: NeoHealthOnyxMeasurementModel

    /**
     * Created with the activity and given its items only once the measurement has been mapped.
     */
    private val adapter = NeoHealthOnyxMeasurementAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_neo_health_onyx_measurement)
        Injector.getActivityComponent(this).injectNeoHealthOnyxMeasurementActivity(this)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        displayCancel(toolbar)

        findViewById<RecyclerView>(R.id.measurement_list).apply {
            layoutManager = LinearLayoutManager(this@NeoHealthOnyxMeasurementActivity)
            this.adapter = this@NeoHealthOnyxMeasurementActivity.adapter
        }

        // The extra holds the measurement serialized as JSON and is read back here with Gson into
        // its class.
        val measurement = Gson().fromJson(intent.getStringExtra("extra_measurement"), NeoHealthOnyxMeasurement::class.java)
        // setMeasurement is awaited in the coroutine before bodyMetrics is read, so the rows are
        // built from the metrics it produced.
        lifecycleScope.launch {
            model.setMeasurement(measurement)
            // Each metric becomes a row through the item mapper, so a metric with value 0 shows an
            // empty value.
            adapter.items = model.bodyMetrics.map { model.itemMapper.map(it) }.toMutableList()
            adapter.notifyDataSetChanged()
        }

        findViewById<Button>(R.id.save_button).setOnClickListener {
            lifecycleScope.launch {
                // finish runs only after blockingValue returns for the insert, so the screen stays
                // open while the metrics are stored.
                model.bodyMetricDataMapper.insertAll(model.bodyMetrics).blockingValue()
                finish()
            }
        }
    }
}
