package velrato.android.common.domain.devices

import velrato.android.common.data.unit.Timestamp

/** What an outside source of data (a band, a scale) can offer. */
interface ExternalConnection {

    /** A source that syncs now and then. */
    interface Syncable {
        fun getLastSyncTimestamp(): Timestamp
    }

    /** A source that measures body metrics, by slug. */
    interface BodyMetricsTrackable {
        val trackingBodyMetricTypes: Array<String>
    }
}
