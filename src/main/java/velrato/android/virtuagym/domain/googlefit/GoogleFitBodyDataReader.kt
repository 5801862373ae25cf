/*
 * Reads the user's latest weight and height from Google Fit history and converts them to the
 * user's preferred units. read takes the Fit client, history client, user details and converters
 * from the interactor. It issues one weight-and-height read over all history and then scans each
 * returned data set. The last point of a weight set becomes a UserWeight and the last point of a
 * height set becomes a Height, and the whole result is null when the read fails.
 */
package velrato.android.virtuagym.domain.googlefit

import com.google.android.gms.fitness.data.DataType
import com.google.android.gms.fitness.data.Field
import com.google.android.gms.fitness.request.DataReadRequest

import velrato.android.common.data.unit.Height
import velrato.android.common.data.unit.HeightUnit
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.data.unit.WeightUnit
import velrato.android.common.domain.model.user.UserWeight

import java.util.concurrent.TimeUnit

class GoogleFitBodyDataReader(private val googleFitBodyInteractor: GoogleFitBodyInteractor) {
    fun read(): GoogleFitBodyInteractor.GoogleFitBodyData? {
        val googleFitHelper = googleFitBodyInteractor.googleFitClient
        val historyClient = googleFitBodyInteractor.historyClient

        val readRequestBuilder = DataReadRequest.Builder()
        readRequestBuilder.read(DataType.TYPE_WEIGHT)
        readRequestBuilder.read(DataType.TYPE_HEIGHT)
        // Time range: from the start of the epoch up to now
        val endTime = Timestamp.now().getMillis()
        // The start is 1 ms because the toMillis calls return their argument unchanged. The unit
        // argument marks both the start and the end as milliseconds.
        readRequestBuilder.setTimeRange(TimeUnit.MILLISECONDS.toMillis(1L), TimeUnit.MILLISECONDS.toMillis(endTime), TimeUnit.MILLISECONDS)
        val readRequest = readRequestBuilder.build()
        // A failed read makes readData return null, and read then returns null rather than a data
        // object with both fields empty.
        val readResult = googleFitHelper.readData(historyClient, readRequest) ?: return null

        var weight: UserWeight? = null
        var height: Height? = null

        // Data sets are matched by whether their type name contains weight or height. If several
        // sets match, the last non-null value wins.
        readResult.dataSets.forEach { dataSet ->
            val dataType = dataSet.dataType.name
            val tempWeight = if (dataType.contains("weight")) {
                // Only the last (most recent) element is read; an empty set yields null and keeps
                // any earlier value.
                dataSet.dataPoints
                    .lastOrNull()
                    ?.run {
                        val weightInKg = getValue(Field.FIELD_WEIGHT).asFloat()

                        // A reading of zero or less yields null, so a later set can still supply
                        // the weight.
                        if (weightInKg > 0) {
                            val userDetails = googleFitBodyInteractor.userDetails
                            // Fit gives kilograms. Users who are not metric get the value from
                            // weightConverter.kgToLbs in pounds.
                            if (userDetails.isWeightMetric) {
                                UserWeight(userDetails.localMemberId.toLong(), weightInKg, WeightUnit.KG)
                            } else {
                                UserWeight(
                                    userDetails.localMemberId.toLong(),
                                    googleFitBodyInteractor.weightConverter.kgToLbs(weightInKg),
                                    WeightUnit.LBS
                                )
                            }
                        } else {
                            null
                        }
                    }
            } else null
            if (tempWeight != null) {
                weight = tempWeight
            }

            val tempHeight = if (dataType.contains("height")) {
                dataSet.dataPoints
                    .lastOrNull()
                    ?.run {
                        val heightInMeters = getValue(Field.FIELD_HEIGHT).asFloat()

                        if (heightInMeters > 0) {
                            // Meters become whole centimetres by truncation, so 1.755 m gives 175
                            // cm.
                            val heightInCm = (heightInMeters * 100).toInt()
                            if (googleFitBodyInteractor.userDetails.isMetric) {
                                Height(heightInCm.toFloat(), HeightUnit.CM)
                            } else {
                                // Imperial height is the inch conversion of the whole centimetres,
                                // truncated again to a whole number.
                                Height(
                                    googleFitBodyInteractor.heightConverter.cmToInch(heightInCm.toFloat()).toInt().toFloat(),
                                    HeightUnit.INCH
                                )
                            }
                        } else {
                            null
                        }
                    }
            } else null
            if (tempHeight != null) {
                height = tempHeight
            }
        }

        // Once the read succeeds a data object is always returned, and either field stays null if
        // no usable point was found.
        return GoogleFitBodyInteractor.GoogleFitBodyData(weight, height)
    }
}
