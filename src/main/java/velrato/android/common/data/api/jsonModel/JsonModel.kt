package velrato.android.common.data.api.jsonModel

/** A model parsed from, or written to, the JSON of the API. */
interface JsonModel
