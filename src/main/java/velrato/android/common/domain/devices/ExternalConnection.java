package velrato.android.common.domain.devices;

import velrato.android.common.data.unit.Timestamp;

/** What an external device or service connected to the app can do. */
public interface ExternalConnection {

    /** A connection that syncs its data now and then; implementers give one of the two accessors. */
    interface Syncable {
        default Timestamp getLastSyncTime() {
            return getLastSyncTimestamp();
        }

        default Timestamp getLastSyncTimestamp() {
            return getLastSyncTime();
        }
    }

    /** A connection that measures body metrics, named by their body metric types. */
    interface BodyMetricsTrackable {
        String[] getTrackedDataTypes();

        default String[] getTrackingBodyMetricTypes() {
            return getTrackedDataTypes();
        }
    }
}
