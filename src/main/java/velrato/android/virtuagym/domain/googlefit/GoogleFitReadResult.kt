package velrato.android.virtuagym.domain.googlefit

import com.google.android.gms.common.api.Status
import com.google.android.gms.fitness.data.Bucket
import com.google.android.gms.fitness.data.DataSet

/**
 * What a Google Fit history read returned.
 */
class GoogleFitReadResult(val dataSets: List<DataSet>, val buckets: List<Bucket>, val status: Status)
