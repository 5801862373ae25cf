/*
 * Loads body metric definitions from a preload file into the database and records their sync
 * timestamp. preload parses the file with Moshi into a response wrapper and keeps its timestamp
 * and result list. It then maps the list to entities, inserts them, and stores the timestamp in
 * CommonSyncTimestampTracker. The injected fields must be set before preload runs.
 */
package velrato.android.common.domain.preloader

import android.content.Context
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.api.bodymetricdefinition.response.BodyMetricDefinitionGetResponse
import velrato.android.common.domain.api.bodymetricdefinition.jsonmodel.BodyMetricDefinitionJsonModel
import velrato.android.common.domain.db.bodymetricdefinition.BodyMetricDefinitionDataMapper
import velrato.android.common.domain.db.bodymetricdefinition.operation.InsertBodyMetricDefinitions
import velrato.android.common.domain.model.bodymetricdefinition.BodyMetricDefinitionMapper
import velrato.android.common.domain.sync.CommonSyncTimestampTracker
import velrato.android.common.injection.qualifier.Application
import velrato.android.logging.Logger
import java.io.IOException
import javax.inject.Inject
import okio.buffer
import okio.source

class BodyMetricDefinitionPreloader @Inject constructor(
    @Application context: Context
) : EntityPreloader(context) {

    @Inject
    lateinit var dataMapper: BodyMetricDefinitionDataMapper
    @Inject
    lateinit var mapper: BodyMetricDefinitionMapper

    /**
     * Stays at zero until a parse yields a non-null wrapper. A missing or unreadable file
     * therefore records this value, or the value from an earlier call on this instance.
     */
    var timestamp = Timestamp.fromMillis(0L)

    suspend fun preload() {
        val startTime = System.currentTimeMillis()
        // Stays empty when openPreloadFile returns null or the read fails, and the insert below
        // still runs.
        var response: List<BodyMetricDefinitionJsonModel> = emptyList()
        openPreloadFile(PreloadOptions.BODYMETRIC_DEFINITIONS)?.let { sourceFile ->
            try {
                val adapter = Moshi.Builder().build().adapter(BodyMetricDefinitionGetResponse::class.java)
                JsonReader.of(sourceFile.source().buffer()).use { reader ->
                    val wrapper = adapter.fromJson(reader)
                    wrapper?.let {
                        // The wrapper's timestamp is read as seconds, unlike the millisecond
                        // default above.
                        timestamp = Timestamp.fromSeconds(wrapper.timestamp)
                        response = it.result
                    }
                    reader.close()
                }
            } catch (exception: IOException) {
                // Only IOException is caught here; any other exception ends preload before the
                // insert and timestamp steps.
                Logger.log(exception)
            }
        }

        val entities = mapper.toEntities(response)
        InsertBodyMetricDefinitions(entities).execute()

        CommonSyncTimestampTracker.setTimestamp(
            CommonSyncTimestampTracker.Options.BODYMETRIC_DEFINITION,
            timestamp
        )

        Logger.log("Preloader execution time bodymetric definitions: ${(System.currentTimeMillis() - startTime)}ms")
    }
}
