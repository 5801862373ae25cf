package velrato.android.features.neohealth.domain.model.onyx

/** The raw frame of a weighing just received from the scale. */
class NeoHealthOnyxNewMeasurement(val bytes: ByteArray)
