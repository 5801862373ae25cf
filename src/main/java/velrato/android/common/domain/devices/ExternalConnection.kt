package velrato.android.common.domain.devices

import velrato.android.common.data.unit.Timestamp

/** What an external device or service connected to the app can do. */
interface ExternalConnection {

    /** A connection that syncs its data now and then. */
    interface Syncable {
        fun getLastSyncTimestamp(): Timestamp
    }

    /** A connection that measures body metrics, named by their body metric types. */
    interface BodyMetricsTrackable {
        val trackingBodyMetricTypes: Array<String>
    }
}
