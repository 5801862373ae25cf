/*
 * Suspending Retrofit call, served by the monolith Retrofit instance, that lists the clubs inside
 * a map box.
 */
package velrato.android.common.data.api.retrofit

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query
import velrato.android.common.domain.api.club.response.ClubSearchGetResponse

/** Finds clubs within the bounds of a map. */
interface ClubSearchApiClient {

    /**
     * North and south edges go as lat_max and lat_min, east and west as lng_max and lng_min; each
     * entry of services becomes its own services[] parameter.
     */
    @GET("v1/club/search")
    suspend fun getClubsInLocation(
        @Query("user_id") userId: Number,
        @Query("lat_max") latitudeNorth: Double,
        @Query("lat_min") latitudeSouth: Double,
        @Query("lng_max") longitudeEast: Double,
        @Query("lng_min") longitudeWest: Double,
        @Query("services[]") services: List<String>
    ): Response<ClubSearchGetResponse>
}
